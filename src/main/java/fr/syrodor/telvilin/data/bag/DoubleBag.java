/*
 * Holds a bag as an ordered list of dense instance vectors; readers append instances, and models
 * read them back by index, which the multi-class model uses as its latent value.
 */
package fr.syrodor.telvilin.data.bag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bag of instances, each a dense vector.
 */
public class DoubleBag implements Serializable {

	private static final long serialVersionUID = -5802148671382930411L;

	/**
	 * Arrays are kept as passed, not copied.
	 */
	private List<double[]> instances = new ArrayList<double[]>();

	public void addInstance(double[] instance) {
		instances.add(instance);
	}

	public double[] getInstance(int i) {
		return instances.get(i);
	}

	public int getNumberOfInstances() {
		return instances.size();
	}

}
