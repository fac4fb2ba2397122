package fr.syrodor.telvilin.mantra.model;

import fr.syrodor.telvilin.data.bag.DoubleBag;
import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.model.LabelLatent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Multi-class model on bags: one block of weights a class, the latent is the index of an instance
 * in the bag, and the loss is 0/1.
 */
public class MultiClassMantraPrimalModel extends MantraPrimalModel<DoubleBag, MultiClassLabel, Integer> {

	private static final long serialVersionUID = -8014925370553108442L;

	private int nbClass;
	private int dim;

	/**
	 * Classes are 0 to the largest label; the dimension is that of the first instance. The latent
	 * is a random instance for type "random", else the first.
	 */
	@Override
	public List<Integer> initializeLatent(List<LabeledObject<DoubleBag, MultiClassLabel>> data, Random rand, String type) {
		nbClass = 0;
		List<Integer> latent = new ArrayList<Integer>(data.size());
		for (LabeledObject<DoubleBag, MultiClassLabel> lo : data) {
			nbClass = Math.max(nbClass, lo.getLabel().getLabel() + 1);
			latent.add("random".equals(type) ? rand.nextInt(lo.getPattern().getNumberOfInstances()) : 0);
		}
		dim = data.get(0).getPattern().getInstance(0).length;
		return latent;
	}

	@Override
	public double[] featureMap(DoubleBag x, MultiClassLabel y, Integer h) {
		double[] psi = new double[nbClass * dim];
		System.arraycopy(x.getInstance(h), 0, psi, y.getLabel() * dim, dim);
		return psi;
	}

	@Override
	public double valueOf(DoubleBag x, MultiClassLabel y, Integer h) {
		double[] w = getWeights();
		double[] instance = x.getInstance(h);
		int offset = y.getLabel() * dim;
		double s = 0;
		for (int i = 0; i < dim; i++) {
			s += w[offset + i] * instance[i];
		}
		return s;
	}

	@Override
	public double loss(MultiClassLabel y, MultiClassLabel yp) {
		return y.getLabel() == yp.getLabel() ? 0 : 1;
	}

	@Override
	public Integer latentPredict(DoubleBag x, MultiClassLabel y) {
		return extremeLatent(x, y, 1);
	}

	@Override
	public Integer minLatentPredict(DoubleBag x, MultiClassLabel y) {
		return extremeLatent(x, y, -1);
	}

	/**
	 * The first instance with the largest sign * score.
	 */
	private Integer extremeLatent(DoubleBag x, MultiClassLabel y, double sign) {
		int best = 0;
		double bestValue = Double.NEGATIVE_INFINITY;
		for (int h = 0; h < x.getNumberOfInstances(); h++) {
			double v = sign * valueOf(x, y, h);
			if (v > bestValue) {
				best = h;
				bestValue = v;
			}
		}
		return best;
	}

	@Override
	public LabelLatent<MultiClassLabel, Integer> maxOracle(DoubleBag x, MultiClassLabel y) {
		return bestLabel(x, y);
	}

	@Override
	public LabelLatent<MultiClassLabel, Integer> predict(DoubleBag x) {
		return bestLabel(x, null);
	}

	/**
	 * The first class with the largest score, plus its loss against y when y is given.
	 */
	private LabelLatent<MultiClassLabel, Integer> bestLabel(DoubleBag x, MultiClassLabel y) {
		MultiClassLabel best = null;
		double bestValue = Double.NEGATIVE_INFINITY;
		for (int c = 0; c < nbClass; c++) {
			MultiClassLabel yc = new MultiClassLabel(c);
			double v = (y == null ? 0 : loss(y, yc)) + valueOf(x, yc);
			if (v > bestValue) {
				best = yc;
				bestValue = v;
			}
		}
		return new LabelLatent<MultiClassLabel, Integer>(best, latentPredict(x, best));
	}

}
