package fr.syrodor.telvilin.lssvm.model;

import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.VectorOps;
import fr.syrodor.telvilin.util.model.LabelLatent;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * Latent structural SVM model in the primal: weights w and the joint feature map Psi(x,y,h).
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public abstract class LatentStructSVMPrimalModel<X, Y, H> implements Serializable {

	private static final long serialVersionUID = -6357430123795018218L;

	private double[] w = new double[0];

	/**
	 * One latent variable per example; the model also learns its sizes from the data here.
	 */
	public abstract List<H> initializeLatent(List<LabeledObject<X, Y>> data, Random rand, String type);

	public abstract double[] featureMap(X x, Y y, H h);

	public abstract double loss(Y y, Y yp);

	/**
	 * argmax_h &lt;w,Psi(x,y,h)&gt;
	 */
	public abstract H latentPredict(X x, Y y);

	/**
	 * Loss-augmented inference: argmax_y' Delta(y,y') + valueOf(x,y'), with the latent of y'.
	 */
	public abstract LabelLatent<Y, H> maxOracle(X x, Y y);

	/**
	 * argmax_y valueOf(x,y), with the latent of y.
	 */
	public abstract LabelLatent<Y, H> predict(X x);

	public double valueOf(X x, Y y, H h) {
		return VectorOps.dot(w, featureMap(x, y, h));
	}

	/**
	 * Score of the label y.
	 */
	public double valueOf(X x, Y y) {
		return valueOf(x, y, latentPredict(x, y));
	}

	/**
	 * psi = psi - Psi(x,y,h)
	 */
	public void sub(double[] psi, X x, Y y, H h) {
		VectorOps.add(psi, featureMap(x, y, h), 1, -1);
	}

	/**
	 * The weights themselves, not a copy.
	 */
	public double[] getWeights() {
		return w;
	}

	public void setWeights(double[] w) {
		this.w = w;
	}

	public int getDimension() {
		return w.length;
	}

}
