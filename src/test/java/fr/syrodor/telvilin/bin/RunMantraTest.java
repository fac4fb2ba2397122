/*
 * Runs the RunMantra command-line entry point end to end on the example train and test files and
 * checks the text it prints, captured through output(). The solver tests pass their name after -s.
 * The rankAP test passes only -i and expects lambda 1.0E-4 in the output.
 */
package fr.syrodor.telvilin.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RunMantraTest {

	private static String output(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		System.out.print(buffer);
		return buffer.toString();
	}

	private static String main(String solver) {
		return output(() -> RunMantra.main(new String[] { "-train", "data/train.xml", "-test", "data/test.xml", "-s", solver }));
	}

	@Test
	public void ssgTrainsOnTheExample() {
		assertTrue(main("SSG").contains("Test accuracy=1.0"));
	}

	@Test
	public void oneSlackCuttingPlaneTrainsOnTheExample() {
		String out = main("1SCP");
		assertTrue(out.contains("cutting planes"));
		assertTrue(out.contains("Test accuracy=1.0"));
	}

	@Test
	public void unknownSolverThrows() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> main("FOO"));
		assertEquals("[ERROR] solver (FOO) is undefined!", e.getMessage());
	}

	@Test
	public void rankApTrainsThroughRankingWithDefaultOptions() {
		String out = output(() -> RunMantra.main(new String[] { "-train", "data/train.xml", "-test", "data/test.xml", "-i", "rankAP" }));
		assertTrue(out.contains("# lambda=1.0E-4"));
		assertTrue(out.contains("Test accuracy=1.0"));
	}

}
