package fr.syrodor.telvilin.lssvm.util;

import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.function.ToDoubleFunction;

/**
 * Objective and loss of a {@link LatentStructSVMPrimalModel model} on a dataset, computed on
 * several threads.
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class LatentStructSVMUtils<X, Y, H> {

	private int nThreads;

	public LatentStructSVMUtils(int nThreads) {
		this.nThreads = nThreads;
	}

	/**
	 * lambda/2 ||w||^2 + 1/n sum_i [Delta(y_i,yhat_i) + valueOf(x_i,yhat_i) - valueOf(x_i,y_i)],
	 * yhat_i given by the loss-augmented inference.
	 */
	public double primalObjective(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, double lambda) {
		double[] w = model.getWeights();
		double risk = sum(data, lo -> {
			X x = lo.getPattern();
			Y y = lo.getLabel();
			Y yhat = model.maxOracle(x, y).getLabel();
			return model.loss(y, yhat) + model.valueOf(x, yhat) - model.valueOf(x, y);
		});
		return lambda / 2 * VectorOps.dot(w, w) + risk / data.size();
	}

	/**
	 * Mean loss of the predictions.
	 */
	public double empiricalLoss(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data) {
		return sum(data, lo -> model.loss(lo.getLabel(), model.predict(lo.getPattern()).getLabel())) / data.size();
	}

	private double sum(List<LabeledObject<X, Y>> data, ToDoubleFunction<LabeledObject<X, Y>> f) {
		return onThreads(nThreads, () -> data.parallelStream().mapToDouble(f).sum());
	}

	/**
	 * Runs the task in a pool of nThreads threads, which also runs the parallel streams it opens.
	 */
	public static <T> T onThreads(int nThreads, Callable<T> task) {
		ForkJoinPool pool = new ForkJoinPool(nThreads);
		try {
			return pool.submit(task).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new RuntimeException(e);
		} finally {
			pool.shutdown();
		}
	}

}
