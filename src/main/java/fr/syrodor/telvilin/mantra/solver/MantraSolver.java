package fr.syrodor.telvilin.mantra.solver;

import fr.syrodor.telvilin.evaluation.LatentEvaluator;
import fr.syrodor.telvilin.lssvm.solver.ssg.LatentStructSVMSSGWithCCCPOptions;
import fr.syrodor.telvilin.lssvm.solver.ssg.LatentStructSVMSSGWithCCCPSolver;
import fr.syrodor.telvilin.mantra.model.MantraPrimalModel;
import fr.syrodor.telvilin.util.LabeledObject;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * Training algorithm of a {@link MantraPrimalModel}.
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public abstract class MantraSolver<X, Y, H> implements Serializable {

	private static final long serialVersionUID = -3207640522189462934L;

	protected LatentEvaluator<X, Y, H> evaluator;

	public void setEvaluator(LatentEvaluator<X, Y, H> evaluator) {
		this.evaluator = evaluator;
	}

	public abstract MantraSolverOptions getSolverOptions();

	public abstract void setSolverOptions(MantraSolverOptions solverOptions);

	public abstract MantraPrimalModel<X, Y, H> optimize(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData);

	/**
	 * Lets the model learn its sizes from the data, gives it zero weights when it has none and
	 * returns their dimension; the latent variables only serve that.
	 */
	protected int initializeWeights(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, Random rand, int verbose) {
		List<H> latent = model.initializeLatent(data, rand, getSolverOptions().getInitLatentType());
		int d = model.featureMap(data.get(0).getPattern(), data.get(0).getLabel(), latent.get(0)).length;
		if (verbose >= 0) {
			System.out.println("Training with " + data.size() + " examples of dimension " + d);
		}
		if (model.getDimension() == 0) {
			model.setWeights(new double[d]);
		}
		return d;
	}

	/**
	 * Regularization weight of the objective that this solver minimizes, scaled as lambda.
	 */
	protected abstract double getLambda();

	/**
	 * Prints on one line the primal objective, the train and test loss and the evaluator's train
	 * and test value, as {@link LatentStructSVMSSGWithCCCPSolver} does.
	 */
	public void evaluate(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData) {
		LatentStructSVMSSGWithCCCPOptions options = new LatentStructSVMSSGWithCCCPOptions.Builder().lambda(getLambda()).build();
		options.setnThreads(getSolverOptions().getnThreads());
		LatentStructSVMSSGWithCCCPSolver<X, Y, H> printer = new LatentStructSVMSSGWithCCCPSolver<X, Y, H>();
		printer.setSolverOptions(options);
		printer.evaluate(model, data, testData, evaluator);
	}

}
