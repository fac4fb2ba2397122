package fr.syrodor.telvilin.mantra.model;

import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.util.VectorOps;

/**
 * Model whose score of a label is the sum of its best and its worst latent:
 * s(x,y) = max_h &lt;w,Psi(x,y,h)&gt; + min_h &lt;w,Psi(x,y,h)&gt;
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public abstract class MantraPrimalModel<X, Y, H> extends LatentStructSVMPrimalModel<X, Y, H> {

	private static final long serialVersionUID = 3516922078102355480L;

	/**
	 * argmin_h &lt;w,Psi(x,y,h)&gt;
	 */
	public abstract H minLatentPredict(X x, Y y);

	@Override
	public double valueOf(X x, Y y) {
		return valueOf(x, y, latentPredict(x, y)) + valueOf(x, y, minLatentPredict(x, y));
	}

	/**
	 * Psi(x,y,hmax) + Psi(x,y,hmin), so that s(x,y) = &lt;w,featureMap(x,y)&gt;
	 */
	public double[] featureMap(X x, Y y) {
		double[] psi = featureMap(x, y, latentPredict(x, y));
		VectorOps.add(psi, featureMap(x, y, minLatentPredict(x, y)), 1, 1);
		return psi;
	}

}
