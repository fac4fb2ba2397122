package fr.syrodor.telvilin.evaluation;

import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.util.LabeledObject;

import java.util.List;

/**
 * A measure of a {@link LatentStructSVMPrimalModel model} on a dataset.
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public abstract class LatentEvaluator<X, Y, H> {

	protected int nThreads = 1;
	protected boolean verbose = false;

	public abstract double evaluate(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data);

	public abstract String getName();

	public int getnThreads() {
		return nThreads;
	}

	public void setnThreads(int nThreads) {
		this.nThreads = nThreads;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

}
