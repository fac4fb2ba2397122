/*
 * Builds one bag of three two-dimensional instances and checks the model against hand-computed
 * values. It covers the score, latent choice, feature map, 0/1 loss, prediction and the
 * loss-augmented oracle.
 */
package fr.syrodor.telvilin.mantra.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.syrodor.telvilin.data.bag.DoubleBag;
import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.util.LabeledObject;
import fr.syrodor.telvilin.util.model.LabelLatent;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class MultiClassMantraPrimalModelTest {

	@Test
	public void scoreIsBestPlusWorstInstanceAndOracleAddsTheLoss() {
		DoubleBag x = new DoubleBag();
		x.addInstance(new double[] { 1, 0 });
		x.addInstance(new double[] { 0, 1 });
		x.addInstance(new double[] { 1, 1 });
		MultiClassLabel y0 = new MultiClassLabel(0);
		MultiClassLabel y1 = new MultiClassLabel(1);
		MultiClassMantraPrimalModel model = new MultiClassMantraPrimalModel();
		model.initializeLatent(Arrays.asList(new LabeledObject<DoubleBag, MultiClassLabel>(x, y0),
				new LabeledObject<DoubleBag, MultiClassLabel>(x, y1)), new Random(1), "first");
		// The four weights hold one pair per class: (1, 0.25) for class 0 and (0, 2) for class 1.
		model.setWeights(new double[] { 1, 0.25, 0, 2 });

		// class 0 scores the instances 1, 0.25, 1.25; class 1 scores them 0, 2, 2
		assertEquals(1.5, model.valueOf(x, y0), 1e-12);
		assertEquals(2, model.valueOf(x, y1), 1e-12);
		// Instances 1 and 2 tie at 2, and the lower index wins.
		assertEquals(Integer.valueOf(1), model.latentPredict(x, y1));
		// Best instance (0, 1) plus worst instance (1, 0), placed in the block for class 1.
		assertArrayEquals(new double[] { 0, 0, 1, 1 }, model.featureMap(x, y1), 0);
		assertEquals(0, model.loss(y1, new MultiClassLabel(1)), 0);
		assertEquals(1, model.loss(y0, y1), 0);

		LabelLatent<MultiClassLabel, Integer> prediction = model.predict(x);
		assertEquals(1, prediction.getLabel().getLabel());
		assertEquals(Integer.valueOf(1), prediction.getLatent());
		// Adding the loss lifts class 0 to 1.5 + 1 = 2.5, above class 1 at 2; class 0's best
		// instance is instance 2.
		LabelLatent<MultiClassLabel, Integer> violated = model.maxOracle(x, y1);
		assertEquals(0, violated.getLabel().getLabel());
		assertEquals(Integer.valueOf(2), violated.getLatent());
		assertEquals(1, model.maxOracle(x, y0).getLabel().getLabel());
	}

}
