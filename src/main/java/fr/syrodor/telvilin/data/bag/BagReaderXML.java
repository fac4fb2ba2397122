package fr.syrodor.telvilin.data.bag;

import fr.syrodor.telvilin.lssvm.util.LatentStructSVMUtils;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads labeled bags from an XML file:
 * <pre>
 * &lt;bags&gt;
 *   &lt;bag label="2"&gt;
 *     &lt;instance&gt;2:1.0 14:0.3&lt;/instance&gt;
 *   &lt;/bag&gt;
 * &lt;/bags&gt;
 * </pre>
 * Each instance holds index:value pairs, index from 0 to dim-1; absent indices are 0.
 */
public class BagReaderXML {

	/**
	 * @param nbBags number of bags read from the start of the file, -1 for all
	 * @param normalize divide each instance by its L2 norm
	 * @param bias append a constant 1 to each instance, after normalization
	 * @return the bags in file order, converted on nThreads threads
	 */
	public static List<LabeledObject<DoubleBag, Integer>> readDoubleBagMultiThreads(File file, int dim, boolean bias,
			boolean normalize, int nbBags, int nThreads, int verbose) {
		// The DOM is not thread-safe: its strings are taken out before the conversion.
		List<LabeledObject<List<String>, Integer>> raw = new ArrayList<LabeledObject<List<String>, Integer>>();
		try {
			NodeList bags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("bag");
			for (int i = 0; i < bags.getLength() && (nbBags < 0 || i < nbBags); i++) {
				Element bag = (Element) bags.item(i);
				NodeList instances = bag.getElementsByTagName("instance");
				List<String> values = new ArrayList<String>();
				for (int j = 0; j < instances.getLength(); j++) {
					values.add(instances.item(j).getTextContent());
				}
				raw.add(new LabeledObject<List<String>, Integer>(values, Integer.parseInt(bag.getAttribute("label").trim())));
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read bags from " + file, e);
		}

		List<LabeledObject<DoubleBag, Integer>> data = LatentStructSVMUtils.onThreads(nThreads, () -> raw.parallelStream()
				.map(lo -> {
					DoubleBag bag = new DoubleBag();
					for (String instance : lo.getPattern()) {
						bag.addInstance(readInstance(instance, dim, bias, normalize));
					}
					return new LabeledObject<DoubleBag, Integer>(bag, lo.getLabel());
				}).collect(Collectors.toList()));
		if (verbose > 0) {
			System.out.println(data.size() + " bags read, instance dimension " + (bias ? dim + 1 : dim));
		}
		return data;
	}

	private static double[] readInstance(String instance, int dim, boolean bias, boolean normalize) {
		double[] x = new double[bias ? dim + 1 : dim];
		for (String pair : instance.trim().split("\\s+")) {
			if (!pair.isEmpty()) {
				int sep = pair.indexOf(':');
				x[Integer.parseInt(pair.substring(0, sep))] = Double.parseDouble(pair.substring(sep + 1));
			}
		}
		// The bias entry is still 0 here, so it does not count in the norm.
		double norm = Math.sqrt(VectorOps.dot(x, x));
		if (normalize && norm != 0) {
			VectorOps.mul(x, 1 / norm);
		}
		if (bias) {
			x[dim] = 1;
		}
		return x;
	}

}
