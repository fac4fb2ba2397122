/*
 * Trains a latent structured SVM by alternating two steps until the CCCP loop stops. First, with
 * each example's latent value held fixed, stochastic subgradient passes fit the weights to the
 * convexified problem. Second, each latent value is recomputed from the new weights with
 * latentPredict. Latent values come first from model.initializeLatent, using a Random seeded from
 * the options. After each convex solve the primal objective is computed, and the loop stops once
 * it rises after the minimum number of rounds, or after maxCCCPEpochs + 1 rounds. The model is
 * updated in place and returned, and evaluate prints the objective, the losses and an optional
 * evaluator score along the way.
 */
package fr.syrodor.telvilin.lssvm.solver.ssg;

import fr.telvilin.progressbar.ProgressBar;
import fr.syrodor.telvilin.evaluation.LatentEvaluator;
import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.lssvm.solver.LatentStructSVMSolver;
import fr.syrodor.telvilin.lssvm.solver.LatentStructSVMSolverOptions;
import fr.syrodor.telvilin.lssvm.util.LatentStructSVMUtils;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;
import fr.syrodor.telvilin.util.model.LabelLatent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Latent Structured SVM training algorithm with Stochastic Subgradient Descent and Convex-Concave Procedure for latent variables optimization. See {@link LatentStructSVMSolver parent class} for all details.
 * 
 * <br>
 * Parameters can be set here {@link #setSolverOptions(LatentStructSVMSSGWithCCCPOptions) setSolverOptions} and options are described within {@link LatentStructSVMSSGWithCCCPOptions options class}
 *  
 *  @see LatentStructSVMSSGWithCCCPOptions
 * 
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class LatentStructSVMSSGWithCCCPSolver<X, Y, H> extends LatentStructSVMSolver<X, Y, H> {

	private static final long serialVersionUID = -1199425261929965649L;

	/**
	 * Starts with default options; setSolverOptions replaces the whole instance rather than
	 * copying values into it.
	 */
	private LatentStructSVMSSGWithCCCPOptions solverOptions = new LatentStructSVMSSGWithCCCPOptions();


	/*********
	 * Evaluation
	 **/

	@Override
	public void evaluate(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData, LatentEvaluator<X, Y, H> evaluator) {
		// The helper runs with the thread count from the options; the same lambda used in training
		// is used for the primal objective, so the printed value matches the one the CCCP loop
		// compares.
		LatentStructSVMUtils<X,Y,H> util = new LatentStructSVMUtils<X,Y,H>(solverOptions.getnThreads());
		StringBuilder sb = new StringBuilder();
		double primalObj = util.primalObjective(model, data, solverOptions.getLambda());
		sb.append("Primal objective=").append(primalObj).append(" \t ");

		double trainLoss = util.empiricalLoss(model, data);
		sb.append("Train loss=").append(trainLoss).append(" \t ");
		if (testData != null) {
			double testLoss = util.empiricalLoss(model, testData);
			sb.append("Test loss=").append(testLoss).append(" \t ");
		}

		if (evaluator != null) {
			// The evaluator is changed in place: it takes the solver's thread count and is
			// switched to non-verbose, and it stays that way after this call.
			evaluator.setnThreads(solverOptions.getnThreads());
			if (evaluator.isVerbose()) {
				evaluator.setVerbose(false);
			}
			double trainEval = evaluator.evaluate(model, data);
			sb.append("Train ").append(evaluator.getName()).append("=").append(trainEval).append(" \t ");

			if (testData != null) {
				double testEval = evaluator.evaluate(model, testData);
				sb.append("Test ").append(evaluator.getName()).append("=").append(testEval).append(" \t ");
			}
		}
		sb.append("\n");
		System.out.print(sb.toString());
	}

	@Override
	public LatentStructSVMSSGWithCCCPOptions getSolverOptions() {
		return solverOptions;
	}


	/*********
	 * Optimize
	 **/

	@Override
	public LatentStructSVMPrimalModel<X, Y, H> optimize(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData) {
		// Always trains with the options held in the field; the private overload takes them as a
		// parameter so that every method reads the same object.
		return optimize(model, data,  testData, solverOptions);
	}
	
	private LatentStructSVMPrimalModel<X, Y, H> optimize(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData, LatentStructSVMSSGWithCCCPOptions solverOptions) {
		double lambda 			= solverOptions.getLambda();

		int randSeed 			= solverOptions.getRandSeed();
		int verbose 			= solverOptions.getVerbose();
		String initLatentType = solverOptions.getInitLatentType();

		int maxCCCPIter 	 	= solverOptions.getMaxCCCPEpochs();
		int minCCCPIter = solverOptions.getMinCCCPEpochs();

		// A fixed seed makes the initial latent values reproducible across runs.
		Random randnum = new Random(randSeed);
		
		if (verbose >= 1) {
			System.out.println("Initialize latent variables");			
		}
		List<H> latent = model.initializeLatent(data, randnum, initLatentType);
					
		int n = data.size();
		// The dimension comes from the feature vector of the first example with its initial latent
		// value, so an empty data list makes data.get(0) throw.
		int d = model.featureMap(data.get(0).getPattern(), data.get(0).getLabel(), latent.get(0)).length;
						
		
		if (verbose >= 0) {
			System.out.println("Training with " + n + " examples of dimension "+ d);
		}

		// Zero weights are created only when the model reports dimension 0. Otherwise the existing
		// weights are the starting point for the first convex solve.
		if (model.getDimension() == 0) {
			model.setWeights(new double[d]);
		}
		

		int epochCCCP = 0;
		double decrement = 0;
		// precObj starts at 0, so the first decrement equals the first objective itself. With
		// minCCCPEpochs at 1 or less and a positive objective, training would stop after one
		// round. The default of 2 prevents this.
		double precObj = 0;


		LatentStructSVMUtils<X,Y,H> util = new LatentStructSVMUtils<X,Y,H>(solverOptions.getnThreads());

		
		// epochCCCP runs from 0 through maxCCCPIter, so the default of 50 allows at most 51 convex
		// solves.
		while ((epochCCCP<=maxCCCPIter)) {
			System.out.println("CCCP epoch "+epochCCCP);
			// Convex part
			if (verbose >= 1) {
				System.out.println("Solve the convexified model");			
			}
			optimizeConvex(model, data, latent, testData, solverOptions);
			
			// Primal objective decrement
			double obj = util.primalObjective(model, data, lambda);
			decrement = obj - precObj;
			System.out.println("obj= "+obj+"\tdecrement= "+decrement);
			precObj = obj;
			epochCCCP++;
			
			// Stops only when the objective went up, for example from 12.0 to 12.5 with decrement
			// 0.5, and at least minCCCPIter rounds have run. The break comes before the latent
			// update, so the latent values stay the ones the last convex solve used.
			if ((decrement>0) && (epochCCCP>=minCCCPIter)) {
				break;
			}
			
			// Concave part
			if (verbose >= 1) {
				System.out.println("Linearize the concave part");	
			}
			// Each latent value is overwritten in place with the model's best latent for the true
			// label. The next convex solve then treats these as fixed.
			for (int i=0;i<data.size();i++) {
				X x = data.get(i).getPattern();
				Y y = data.get(i).getLabel();
				latent.set(i, model.latentPredict(x,y));				
			}
		}
		return model;
	}

	
	/********************
	 * SSG optimize convexified problem
	 * 
	 ********************/

	private LatentStructSVMPrimalModel<X, Y, H> optimizeConvex(LatentStructSVMPrimalModel<X, Y, H> model,
			List<LabeledObject<X, Y>> data,
			List<H> latent,
			List<LabeledObject<X, Y>> testData,
			LatentStructSVMSSGWithCCCPOptions solverOptions) {
		
		double lambda 			= solverOptions.getLambda();
		SSGSample mode 		= solverOptions.getSample();
		int maxEpochs 		= solverOptions.getMaxEpochs();
		boolean doWeightedAveraging = solverOptions.isDoWeightedAveraging();
		int randSeed 			= solverOptions.getRandSeed();
		int verbose 			= solverOptions.getVerbose();

		int debugMultiplier 	= solverOptions.getDebugMultiplier();


		// A new Random with the same seed is made on every call, so each CCCP round sees the same
		// shuffle or draw sequence.
		Random randnum = new Random(randSeed);
		


		int n = data.size();
		int d = model.getWeights().length;
		if (verbose >= 0) {
			System.out.println("Optimization convexified problem with " + n + " examples of dimension "+ d);
		}

		// wAvg stays null unless averaging is on; every later use is guarded by the same flag.
		double[] wAvg = null;
		if (doWeightedAveraging) {
			wAvg = new double[d];
		}
		
		List<Integer> listIndex = new ArrayList<Integer>(n);
		for (int i = 0; i < n; i++) {
			listIndex.add(i);
		}
		if (SSGSample.PERM.equals(mode)) {
			Collections.shuffle(listIndex, randnum);
		}
		
		// With debugMultiplier at 0, evaluation is printed once per n steps, that is, about once
		// per pass.
		int debugIter = (debugMultiplier == 0) ? n : debugMultiplier;
		ProgressBar pb = null;
		// The progress bar exists only at verbose 0, and step and stop are guarded by the same
		// test, so pb is never used while null.
		if (verbose == 0) {
			pb = new ProgressBar("Optimization", maxEpochs, 50);
			pb.start();
		}
		// k counts single-example steps across all passes of this convex solve and restarts at 0
		// on each call. It sets both step sizes below.
		int k = 0;
		for (int epoch = 0; epoch < maxEpochs; epoch++) {
			
			if (SSGSample.PERM.equals(mode)) {
				Collections.shuffle(listIndex, randnum);
			}
			
			for (Integer i : listIndex) {
				// In UNIFORM mode the list only fixes the count of n steps per pass, and each
				// index is drawn with replacement. In any other mode that is not PERM, the indices
				// are visited in order 0..n-1.
				if (SSGSample.UNIFORM.equals(mode)) {
					i = randnum.nextInt(n);
				}

				LabeledObject<X, Y> lo = data.get(i);
				X x = lo.getPattern();
				Y y = lo.getLabel();

				LabelLatent<Y, H> prediction = model.maxOracle(x, y);
				
				Y ystar = prediction.getLabel();
				H hstar = prediction.getLatent();
				
				// hbar is the latent value fixed by the CCCP loop for this example; the oracle's
				// hstar goes with its predicted label ystar.
				H hbar = latent.get(i);
				
				// psii starts as the feature vector of the true label with the fixed latent;
				// model.sub is then applied to it with the oracle's (ystar, hstar) pair.
				double[] psii = model.featureMap(x, y, hbar);
				model.sub(psii, x, ystar, hstar);
				
				VectorOps.mul(psii, 1.0 / (n * lambda));
				
				// gamma = 1/(k+1): at k=0 the weight coefficient 1-gamma is 0, and at k=3 gamma is
				// 0.25 and 1-gamma is 0.75. psii already carries 1/(n·lambda), so its net
				// coefficient gamma·n·1/(n·lambda) is gamma/lambda.
				double gamma = 1.0 / (k + 1.0);
				VectorOps.add(model.getWeights(), psii, 1-gamma, gamma*n);
				
				// The check comes before k++, so the very first step (k=0) is always evaluated
				// when verbose > 0.
				if (verbose > 0 && (k % debugIter) == 0) {
					System.out.print("epoch=" + epoch + " \t iter=" + k + " \t ");
					evaluate(model, data, testData, evaluator);
				}
				k++;
				
				if (doWeightedAveraging) {
					// rho = 2/(k+2) uses the incremented k. At the first step k=1 gives rho=2/3,
					// so later iterates count more than earlier ones in the average.
					double rho = 2.0 / (k + 2.0);
					VectorOps.add(wAvg, model.getWeights(), 1-rho, rho);
				}
			}
			if (verbose == 0) {
				pb.step();
			}
		}
		if (verbose == 0) {
			pb.stop();
		}
		
		// The model takes the averaged array itself, replacing the last iterate's weights.
		if (doWeightedAveraging) {
			model.setWeights(wAvg);
		}
		
		
		return model;
	}
	
	@Override
	public void setSolverOptions(LatentStructSVMSolverOptions solverOptions) {
		// Any options object of a different class makes this cast throw a ClassCastException.
		this.solverOptions = (LatentStructSVMSSGWithCCCPOptions) solverOptions;
	}
	
	public void setSolverOptions(LatentStructSVMSSGWithCCCPOptions solverOptions) {
		this.solverOptions = solverOptions;
	}

}
