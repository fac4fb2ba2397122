package fr.syrodor.telvilin.util.model;

import java.io.Serializable;

/**
 * A label with its latent variable, as returned by inference.
 *
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public class LabelLatent<Y, H> implements Serializable {

	private static final long serialVersionUID = -2364187500947165103L;

	private Y label;
	private H latent;

	public LabelLatent(Y label, H latent) {
		this.label = label;
		this.latent = latent;
	}

	public Y getLabel() {
		return label;
	}

	public H getLatent() {
		return latent;
	}

}
