package fr.syrodor.telvilin.mantra.solver.cuttingplane;

import fr.syrodor.telvilin.lssvm.util.LatentStructSVMUtils;
import fr.syrodor.telvilin.mantra.model.MantraPrimalModel;
import fr.syrodor.telvilin.mantra.solver.MantraSolver;
import fr.syrodor.telvilin.mantra.solver.MantraSolverOptions;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Non-convex one-slack cutting-plane method for a {@link MantraPrimalModel}. It minimizes
 * F(w) = 1/2 ||w||^2 + C R(w), R(w) = 1/n sum_i [Delta(y_i,yhat_i) + s(x_i,yhat_i) - s(x_i,y_i)].
 * <br>
 * At w, the plane (a, b) with a = 1/n sum_i [featureMap(x_i,yhat_i) - featureMap(x_i,y_i)] and
 * b = 1/n sum_i Delta(y_i,yhat_i) gives R(w) = &lt;a,w&gt; + b. The next w solves the problem on
 * the planes held, through its dual. As R is not convex, a plane may lie above the risk at the
 * best point found; it is then lowered to that risk when solveConflict is on. The model keeps the
 * best point.
 *
 * @see MantraNonConvexOneSlackCuttingPlaneOptions
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class MantraNonConvexOneSlackCuttingPlaneSolver<X, Y, H> extends MantraSolver<X, Y, H> {

	private static final long serialVersionUID = -7094271835630219654L;

	private MantraNonConvexOneSlackCuttingPlaneOptions solverOptions = new MantraNonConvexOneSlackCuttingPlaneOptions();

	@Override
	public MantraNonConvexOneSlackCuttingPlaneOptions getSolverOptions() {
		return solverOptions;
	}

	@Override
	public void setSolverOptions(MantraSolverOptions solverOptions) {
		this.solverOptions = (MantraNonConvexOneSlackCuttingPlaneOptions) solverOptions;
	}

	/**
	 * F / C is the objective with lambda = 1 / C.
	 */
	@Override
	protected double getLambda() {
		return 1 / solverOptions.getC();
	}

	@Override
	public MantraPrimalModel<X, Y, H> optimize(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData) {
		double c = solverOptions.getC();
		int verbose = solverOptions.getVerbose();

		int d = initializeWeights(model, data, new Random(solverOptions.getRandSeed()), verbose);
		model.setWeights(new double[d]);

		// Plane 0 is the zero plane of the slack: the dual variables then sum to C.
		List<double[]> planes = new ArrayList<double[]>();
		List<Double> offsets = new ArrayList<Double>();
		List<double[]> gram = new ArrayList<double[]>();
		planes.add(new double[d]);
		offsets.add(0.0);
		gram.add(new double[1]);
		double[] alpha = { c };

		double[] best = null;
		double bestObjective = Double.POSITIVE_INFINITY;
		double bestRisk = 0;
		while (true) {
			double[] w = model.getWeights();
			double[] a = cuttingPlane(model, data, d);
			double b = a[d];
			a = Arrays.copyOf(a, d);
			double risk = VectorOps.dot(a, w) + b;
			double objective = 0.5 * VectorOps.dot(w, w) + c * risk;
			if (objective < bestObjective) {
				best = w.clone();
				bestObjective = objective;
				bestRisk = risk;
			} else if (solverOptions.isSolveConflict() && VectorOps.dot(a, best) + b > bestRisk) {
				b = bestRisk - VectorOps.dot(a, best);
			}

			int m = planes.size() - 1;
			double xi = 0;
			for (int s = 1; s <= m; s++) {
				xi = Math.max(xi, VectorOps.dot(planes.get(s), w) + offsets.get(s));
			}
			if (verbose >= 1) {
				System.out.println("F=" + objective + " \t R=" + risk + " \t xi=" + xi + " \t planes=" + m);
			}
			if ((m >= solverOptions.getMinCuttingPlanes() && risk <= xi + solverOptions.getEpsilon())
					|| m >= solverOptions.getMaxCuttingPlanes()) {
				break;
			}

			double[] row = new double[m + 2];
			for (int s = 1; s <= m; s++) {
				row[s] = VectorOps.dot(a, planes.get(s));
			}
			row[m + 1] = VectorOps.dot(a, a);
			planes.add(a);
			offsets.add(b);
			gram.add(row);
			alpha = Arrays.copyOf(alpha, m + 2);
			solveDual(alpha, offsets, gram);

			w = new double[d];
			for (int s = 1; s < alpha.length; s++) {
				VectorOps.add(w, planes.get(s), 1, -alpha[s]);
			}
			model.setWeights(w);
		}
		model.setWeights(best);
		System.out.println((planes.size() - 1) + " cutting planes \t F=" + bestObjective);
		return model;
	}

	/**
	 * The plane at the model's weights, computed on nThreads threads: a in the first d entries,
	 * b in the last.
	 */
	private double[] cuttingPlane(MantraPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, int d) {
		double[] plane = LatentStructSVMUtils.onThreads(solverOptions.getnThreads(), () -> data.parallelStream()
				.collect(() -> new double[d + 1], (sum, lo) -> {
					X x = lo.getPattern();
					Y y = lo.getLabel();
					Y yhat = model.maxOracle(x, y).getLabel();
					double[] psi = model.featureMap(x, yhat);
					VectorOps.add(psi, model.featureMap(x, y), 1, -1);
					for (int k = 0; k < d; k++) {
						sum[k] += psi[k];
					}
					sum[d] += model.loss(y, yhat);
				}, (sum, other) -> VectorOps.add(sum, other, 1, 1)));
		VectorOps.mul(plane, 1.0 / data.size());
		return plane;
	}

	/**
	 * Dual of min 1/2 ||w||^2 + C xi, xi &gt;= &lt;a_s,w&gt; + b_s: max over alpha &gt;= 0 with
	 * sum alpha = C of sum alpha_s b_s - 1/2 ||sum alpha_s a_s||^2, by moving weight between the
	 * pair of planes that most violates the optimality conditions, from the given alpha.
	 *
	 * @param gram lower triangle of the Gram matrix of the planes
	 */
	private static void solveDual(double[] alpha, List<Double> offsets, List<double[]> gram) {
		int m = alpha.length;
		double[] grad = new double[m];
		for (int s = 0; s < m; s++) {
			grad[s] = offsets.get(s);
			for (int t = 0; t < m; t++) {
				grad[s] -= gram(gram, s, t) * alpha[t];
			}
		}
		for (int iter = 0; iter < 100000; iter++) {
			int i = 0;
			int j = -1;
			for (int s = 0; s < m; s++) {
				if (grad[s] > grad[i]) {
					i = s;
				}
				if (alpha[s] > 0 && (j < 0 || grad[s] < grad[j])) {
					j = s;
				}
			}
			if (grad[i] - grad[j] < 1e-9) {
				break;
			}
			double eta = gram(gram, i, i) + gram(gram, j, j) - 2 * gram(gram, i, j);
			double delta = eta > 0 ? Math.min(alpha[j], (grad[i] - grad[j]) / eta) : alpha[j];
			alpha[i] += delta;
			alpha[j] -= delta;
			for (int s = 0; s < m; s++) {
				grad[s] -= delta * (gram(gram, s, i) - gram(gram, s, j));
			}
		}
	}

	private static double gram(List<double[]> gram, int s, int t) {
		return s >= t ? gram.get(s)[t] : gram.get(t)[s];
	}

}
