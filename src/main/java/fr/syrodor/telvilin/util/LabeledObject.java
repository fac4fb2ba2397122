package fr.syrodor.telvilin.util;

import java.io.Serializable;

/**
 * A pattern with its label.
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 */
public class LabeledObject<X, Y> implements Serializable {

	private static final long serialVersionUID = 4893271830012542763L;

	private X pattern;
	private Y label;

	public LabeledObject(X pattern, Y label) {
		this.pattern = pattern;
		this.label = label;
	}

	public X getPattern() {
		return pattern;
	}

	public Y getLabel() {
		return label;
	}

}
