package fr.syrodor.telvilin.data;

import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.util.LabeledObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of datasets.
 *
 * @param <X> the type of pattern
 */
public class DatasetUtils<X> {

	/**
	 * Same patterns, in the same order, with the integer labels as {@link MultiClassLabel}.
	 */
	public List<LabeledObject<X, MultiClassLabel>> conversionIntegerToMultiClassLabel(List<LabeledObject<X, Integer>> data) {
		List<LabeledObject<X, MultiClassLabel>> res = new ArrayList<LabeledObject<X, MultiClassLabel>>(data.size());
		for (LabeledObject<X, Integer> lo : data) {
			res.add(new LabeledObject<X, MultiClassLabel>(lo.getPattern(), new MultiClassLabel(lo.getLabel())));
		}
		return res;
	}

}
