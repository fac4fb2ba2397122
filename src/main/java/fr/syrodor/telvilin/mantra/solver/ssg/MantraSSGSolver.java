/*
 * Trains a Mantra model by stochastic subgradient steps, one example at a time. optimize first
 * sizes the weights through initializeWeights. Each epoch then visits examples in the sample
 * mode's order, runs loss-augmented inference, and steps the weights, in place, toward the
 * difference of the two summed feature maps. With weighted averaging on, a running average
 * replaces the final weights.
 */
package fr.syrodor.telvilin.mantra.solver.ssg;

import fr.telvilin.progressbar.ProgressBar;
import fr.syrodor.telvilin.lssvm.solver.ssg.SSGSample;
import fr.syrodor.telvilin.mantra.model.MantraPrimalModel;
import fr.syrodor.telvilin.mantra.solver.MantraSolver;
import fr.syrodor.telvilin.mantra.solver.MantraSolverOptions;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Stochastic subgradient descent on the non-convex objective of a {@link MantraPrimalModel}:
 * lambda/2 ||w||^2 + 1/n sum_i max_y [Delta(y_i,y) + s(x_i,y)] - s(x_i,y_i).
 *
 * @see MantraSSGOptions
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class MantraSSGSolver<X, Y, H> extends MantraSolver<X, Y, H> {

	private static final long serialVersionUID = 5598321470065223019L;

	private MantraSSGOptions solverOptions = new MantraSSGOptions();

	@Override
	public MantraSSGOptions getSolverOptions() {
		return solverOptions;
	}

	@Override
	public void setSolverOptions(MantraSolverOptions solverOptions) {
		this.solverOptions = (MantraSSGOptions) solverOptions;
	}

	@Override
	protected double getLambda() {
		return solverOptions.getLambda();
	}

	@Override
	public MantraPrimalModel<X, Y, H> optimize(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData) {
		double lambda = solverOptions.getLambda();
		SSGSample mode = solverOptions.getSample();
		int maxEpochs = solverOptions.getMaxEpochs();
		boolean doWeightedAveraging = solverOptions.isDoWeightedAveraging();
		int verbose = solverOptions.getVerbose();
		int debugMultiplier = solverOptions.getDebugMultiplier();

		// Seeded once and shared by latent initialisation, shuffles and uniform draws, so the same
		// seed repeats the same run.
		Random randnum = new Random(solverOptions.getRandSeed());

		int n = data.size();
		int d = initializeWeights(model, data, randnum, verbose);

		double[] wAvg = null;
		if (doWeightedAveraging) {
			wAvg = new double[d];
		}

		List<Integer> listIndex = new ArrayList<Integer>(n);
		for (int i = 0; i < n; i++) {
			listIndex.add(i);
		}

		// With debugMultiplier 0 and 100 examples, evaluations print at k = 0, 100, 200 and so on.
		int debugIter = (debugMultiplier == 0) ? n : debugMultiplier;
		ProgressBar pb = null;
		// The progress bar exists only when verbose is 0, and every later use of it is guarded by
		// the same test.
		if (verbose == 0) {
			pb = new ProgressBar("Optimization", maxEpochs, 50);
			pb.start();
		}
		int k = 0;
		for (int epoch = 0; epoch < maxEpochs; epoch++) {
			if (SSGSample.PERM.equals(mode)) {
				Collections.shuffle(listIndex, randnum);
			}
			for (Integer i : listIndex) {
				if (SSGSample.UNIFORM.equals(mode)) {
					// In UNIFORM mode the loop over listIndex only fixes the count at n draws per
					// epoch; each index is drawn with replacement.
					i = randnum.nextInt(n);
				}
				X x = data.get(i).getPattern();
				Y y = data.get(i).getLabel();
				Y ystar = model.maxOracle(x, y).getLabel();

				// Subgradient direction featureMap(x,y) - featureMap(x,ystar), step as in the SSG
				// solver: w = (1-gamma) w + (gamma/lambda) psi.
				double[] psi = model.featureMap(x, y);
				VectorOps.add(psi, model.featureMap(x, ystar), 1.0 / (n * lambda), -1.0 / (n * lambda));
				double gamma = 1.0 / (k + 1.0);
				// At k = 0 gamma is 1, so the first step discards the initial weights and sets w
				// to (featureMap(x,y) - featureMap(x,ystar)) / lambda.
				VectorOps.add(model.getWeights(), psi, 1 - gamma, gamma * n);

				if (verbose > 0 && (k % debugIter) == 0) {
					System.out.print("epoch=" + epoch + " \t iter=" + k + " \t ");
					evaluate(model, data, testData);
				}
				k++;

				if (doWeightedAveraging) {
					// k has already been incremented here, so the first average uses rho = 2/3,
					// then 2/4, 2/5, giving later iterates more weight.
					double rho = 2.0 / (k + 2.0);
					VectorOps.add(wAvg, model.getWeights(), 1 - rho, rho);
				}
			}
			if (verbose == 0) {
				pb.step();
			}
		}
		if (verbose == 0) {
			pb.stop();
		}

		if (doWeightedAveraging) {
			// The model is returned with the averaged weights rather than the last iterate.
			model.setWeights(wAvg);
		}
		return model;
	}

}
