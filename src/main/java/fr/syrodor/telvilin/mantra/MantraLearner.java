package fr.syrodor.telvilin.mantra;

import fr.syrodor.telvilin.evaluation.LatentEvaluator;
import fr.syrodor.telvilin.mantra.model.MantraPrimalModel;
import fr.syrodor.telvilin.mantra.solver.MantraSolver;
import fr.syrodor.telvilin.util.LabeledObject;

import java.util.List;

/**
 * Trains a {@link MantraPrimalModel} with a {@link MantraSolver} and reports its evaluation.
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class MantraLearner<X, Y, H> {

	private MantraSolver<X, Y, H> solver;

	public MantraLearner(MantraSolver<X, Y, H> solver, LatentEvaluator<X, Y, H> evaluator) {
		this.solver = solver;
		solver.setEvaluator(evaluator);
	}

	/**
	 * Prints the solver's options, optimizes the model, then prints its final evaluation on the
	 * train and test data.
	 */
	public MantraPrimalModel<X, Y, H> train(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData) {
		solver.getSolverOptions().print();
		solver.optimize(model, data, testData);
		System.out.println("[Final evaluation]");
		solver.evaluate(model, data, testData);
		return model;
	}

}
