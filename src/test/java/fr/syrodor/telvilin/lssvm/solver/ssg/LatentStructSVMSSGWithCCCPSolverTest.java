/*
 * Trains MultiClassMantraPrimalModel with LatentStructSVMSSGWithCCCPSolver on the example training
 * bags. The test requires the evaluator to score every test bag correctly.
 */
package fr.syrodor.telvilin.lssvm.solver.ssg;

import static org.junit.Assert.assertEquals;

import fr.syrodor.telvilin.data.DatasetUtils;
import fr.syrodor.telvilin.data.bag.BagReaderXML;
import fr.syrodor.telvilin.data.bag.DoubleBag;
import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.evaluation.MultiClassLatentEvaluator;
import fr.syrodor.telvilin.mantra.model.MultiClassMantraPrimalModel;
import fr.syrodor.telvilin.util.LabeledObject;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class LatentStructSVMSSGWithCCCPSolverTest {

	private static List<LabeledObject<DoubleBag, MultiClassLabel>> read(String file) {
		// Reads with dimension 4096, both flags on and -1 so every bag is kept. The Integer labels
		// are then converted into the MultiClassLabel values the model works with.
		return new DatasetUtils<DoubleBag>().conversionIntegerToMultiClassLabel(
				BagReaderXML.readDoubleBagMultiThreads(new File(file), 4096, true, true, -1, 2, 0));
	}

	@Test
	public void trainsOnTheExample() {
		List<LabeledObject<DoubleBag, MultiClassLabel>> train = read("data/train.xml");
		List<LabeledObject<DoubleBag, MultiClassLabel>> test = read("data/test.xml");
		LatentStructSVMSSGWithCCCPSolver<DoubleBag, MultiClassLabel, Integer> solver = new LatentStructSVMSSGWithCCCPSolver<DoubleBag, MultiClassLabel, Integer>();
		// Only lambda is set, to 1e-2; every other option keeps the builder's default.
		solver.setSolverOptions(new LatentStructSVMSSGWithCCCPOptions.Builder().lambda(1e-2).build());
		MultiClassLatentEvaluator evaluator = new MultiClassLatentEvaluator();
		solver.setEvaluator(evaluator);
		MultiClassMantraPrimalModel model = new MultiClassMantraPrimalModel();
		// The test list goes to optimize as well as to the final check.
		solver.optimize(model, train, test);
		// With a delta of 0, a single misclassified test bag fails the test.
		assertEquals(1.0, evaluator.evaluate(model, test), 0);
	}

}
