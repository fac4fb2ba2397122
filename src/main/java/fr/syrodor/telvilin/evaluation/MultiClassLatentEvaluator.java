/*
 * Counts the examples whose predicted class index equals the true one, using nThreads threads, and
 * divides that count by the dataset size to give the accuracy.
 */
package fr.syrodor.telvilin.evaluation;

import fr.syrodor.telvilin.data.bag.DoubleBag;
import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.lssvm.util.LatentStructSVMUtils;
import fr.syrodor.telvilin.util.LabeledObject;

import java.util.List;

/**
 * Accuracy of a multi-class model: the fraction of examples whose predicted class is the true one.
 */
public class MultiClassLatentEvaluator extends LatentEvaluator<DoubleBag, MultiClassLabel, Integer> {

	@Override
	public double evaluate(LatentStructSVMPrimalModel<DoubleBag, MultiClassLabel, Integer> model, List<LabeledObject<DoubleBag, MultiClassLabel>> data) {
		// Labels are compared by their int class index, because MultiClassLabel does not override
		// equals. For example, 45 correct out of 60 gives 0.75.
		long correct = LatentStructSVMUtils.onThreads(nThreads, () -> data.parallelStream()
				.filter(lo -> model.predict(lo.getPattern()).getLabel().getLabel() == lo.getLabel().getLabel()).count());
		if (verbose) {
			System.out.println(correct + "/" + data.size());
		}
		return (double) correct / data.size();
	}

	@Override
	public String getName() {
		return "accuracy";
	}

}
