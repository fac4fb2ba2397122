/*
 * Writes a small bag file to a temporary folder and reads it back with different flag and count
 * arguments. It checks labels, instance vectors and the error for a file that does not exist.
 */
package fr.syrodor.telvilin.data.bag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.syrodor.telvilin.util.LabeledObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BagReaderXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void biasNormalizeNbBagsOrderAndUnreadableFile() throws Exception {
		File file = folder.newFile("bags.xml");
		Files.write(file.toPath(), ("<bags><bag label=\"1\"><instance>0:3 1:4</instance><instance> </instance></bag>"
				+ "<bag label=\"0\"><instance>2:2</instance></bag><bag label=\"2\"><instance>1:1</instance></bag></bags>").getBytes("UTF-8"));

		// Dimension 3, both flags on and -1, so all three bags come back, in file order.
		List<LabeledObject<DoubleBag, Integer>> bags = BagReaderXML.readDoubleBagMultiThreads(file, 3, true, true, -1, 2, 0);
		assertEquals(3, bags.size());
		assertEquals(Integer.valueOf(1), bags.get(0).getLabel());
		assertEquals(Integer.valueOf(0), bags.get(1).getLabel());
		assertEquals(Integer.valueOf(2), bags.get(2).getLabel());
		// 0:3 1:4 gives (3, 4, 0). Dividing by the norm 5 gives (0.6, 0.8, 0), and a trailing 1 is
		// appended.
		assertArrayEquals(new double[] { 0.6, 0.8, 0, 1 }, bags.get(0).getPattern().getInstance(0), 1e-12);
		// The blank instance reads as all zeros and stays zero with both flags on; only the
		// trailing 1 is added.
		assertArrayEquals(new double[] { 0, 0, 0, 1 }, bags.get(0).getPattern().getInstance(1), 0);
		assertArrayEquals(new double[] { 0, 0, 1, 1 }, bags.get(1).getPattern().getInstance(0), 0);

		// With both flags off and a count of 2, only the first two bags come back, with raw values
		// and no trailing entry.
		bags = BagReaderXML.readDoubleBagMultiThreads(file, 3, false, false, 2, 1, 0);
		assertEquals(2, bags.size());
		assertArrayEquals(new double[] { 3, 4, 0 }, bags.get(0).getPattern().getInstance(0), 0);

		File missing = new File(folder.getRoot(), "missing.xml");
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> BagReaderXML.readDoubleBagMultiThreads(missing, 3, true, true, -1, 1, 0));
		assertTrue(e.getMessage().contains("missing.xml"));
	}

}
