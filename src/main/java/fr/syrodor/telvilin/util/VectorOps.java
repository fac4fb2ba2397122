package fr.syrodor.telvilin.util;

/**
 * Operations on dense vectors; the first array is changed in place.
 */
public class VectorOps {

	/**
	 * a = c * a
	 */
	public static void mul(double[] a, double c) {
		for (int i = 0; i < a.length; i++) {
			a[i] *= c;
		}
	}

	/**
	 * a = ca * a + cb * b
	 */
	public static void add(double[] a, double[] b, double ca, double cb) {
		for (int i = 0; i < a.length; i++) {
			a[i] = ca * a[i] + cb * b[i];
		}
	}

	public static double dot(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++) {
			s += a[i] * b[i];
		}
		return s;
	}

}
