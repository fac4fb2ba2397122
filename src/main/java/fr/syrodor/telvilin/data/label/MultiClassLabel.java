package fr.syrodor.telvilin.data.label;

import java.io.Serializable;

/**
 * Label of a multi-class problem: the index of the class.
 */
public class MultiClassLabel implements Serializable {

	private static final long serialVersionUID = 6619548720174230912L;

	private int label;

	public MultiClassLabel(int label) {
		this.label = label;
	}

	public int getLabel() {
		return label;
	}

}
