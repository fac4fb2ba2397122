/*
 * Holds the settings for a latent structured SVM trainer that pairs a 1-slack cutting-plane solver
 * with CCCP rounds: the regularisation constant C, bounds on the number of cutting planes, the
 * epsilon tolerance, a solver thread count, and bounds on the number of CCCP epochs. Values start
 * in the nested Builder, which carries defaults, and are copied into a new options object by
 * build(); setters can still change them afterwards. print writes these settings to standard
 * output and then hands over to the parent class for the shared settings. None of the values are
 * checked, so a minimum may exceed its maximum.
 */
package fr.syrodor.telvilin.lssvm.solver.cuttingplane;

import fr.syrodor.telvilin.lssvm.solver.LatentStructSVMSolverOptions;

/**
 * {@link LatentStructSVN1SCPSolver 1-Slack SVM-Struct training algorithm} using {@link LatentStructSVMCCCPSolver Convex-Concave Procedure} options class
 * 
 * @see LatentStructSVM1SCPWithCCCPSolver
 *
 */
public class LatentStructSVM1SCPWithCCCPOptions extends LatentStructSVMSolverOptions {
	private static final long serialVersionUID = -3042876591232978131L;
	/**
	 * The CCCP epoch bounds are kept as plain ints with no range check; they are set only through
	 * the builder or the setters below.
	 */
	private int maxCCCPEpochs;
	private int minCCCPEpochs;
	
	private double c;
	private int maxCuttingPlanes;
	private int minCuttingPlanes;
	
	private double epsilon;
	
	private int nThreadsMosek;

	/**
	 * {@link LatentStructSVM1SCPWithCCCPOptions 1-Slack with CCCP options} class builder
	 */
	public static class Builder extends LatentStructSVMSolverOptions.Builder {
		/**
		 * Defaults used when a setting is not given: C=1e4, between 5 and 500 cutting planes,
		 * epsilon=0.01, one solver thread, and between 2 and 50 CCCP epochs.
		 */
		private double c = 1e4;
		private int maxCuttingPlanes = 500;
		private int minCuttingPlanes = 5;
		private double epsilon = 0.01;

		private int nThreadsMosek = 1;
		private int maxCCCPEpochs = 50;
		private int minCCCPEpochs = 2;

		/**
		 * The builder's values are copied into the options at construction, so changing the
		 * builder after build() does not alter options already built.
		 */
		@Override
		public LatentStructSVM1SCPWithCCCPOptions build() {
			return new LatentStructSVM1SCPWithCCCPOptions(this);
		}

		/**
		 * Each setter returns the same builder so that calls can be chained before build(); the
		 * last value set wins.
		 */
		public Builder c(double c) {
			this.c = c;
			return this;
		}

		public Builder epsilon(double epsilon) {
			this.epsilon = epsilon;
			return this;
		}

		public Builder maxCCCPEpochs(int maxCCCPEpochs) {
			this.maxCCCPEpochs = maxCCCPEpochs;
			return this;
		}

		public Builder maxCuttingPlanes(int maxCuttingPlanes) {
			this.maxCuttingPlanes = maxCuttingPlanes;
			return this;
		}

		public Builder minCCCPEpochs(int minCCCPEpochs) {
			this.minCCCPEpochs = minCCCPEpochs;
			return this;
		}

		public Builder minCuttingPlanes(int minCuttingPlanes) {
			this.minCuttingPlanes = minCuttingPlanes;
			return this;
		}

		public Builder nThreadsMosek(int nThreadsMosek) {
			this.nThreadsMosek = nThreadsMosek;
			return this;
		}
	}

	/**
	 * The parent constructor runs first on the same builder so the shared settings are filled in;
	 * the fields of this class are then copied one by one.
	 */
	protected LatentStructSVM1SCPWithCCCPOptions(Builder builder) {
		super(builder);

		this.c = builder.c;
		this.maxCuttingPlanes = builder.maxCuttingPlanes;
		this.minCuttingPlanes = builder.minCuttingPlanes;
		this.epsilon = builder.epsilon;
		
		this.nThreadsMosek = builder.nThreadsMosek;
		
		this.maxCCCPEpochs = builder.maxCCCPEpochs;
		this.minCCCPEpochs = builder.minCCCPEpochs;
	}

	/**
	 * Default options with {@link Builder Builder}
	 */
	public LatentStructSVM1SCPWithCCCPOptions() {
		// Gives the same result as new Builder().build(), so every field holds its builder
		// default.
		this(new Builder());
	}

	public double getC() {
		return c;
	}

	public double getEpsilon() {
		return epsilon;
	}

	public int getMaxCCCPEpochs() {
		return maxCCCPEpochs;
	}

	public int getMaxCuttingPlanes() {
		return maxCuttingPlanes;
	}

	public int getMinCCCPEpochs() {
		return minCCCPEpochs;
	}

	public int getMinCuttingPlanes() {
		return minCuttingPlanes;
	}

	public int getnThreadsMosek() {
		return nThreadsMosek;
	}

	@Override
	public void print() {
		StringBuilder sb = new StringBuilder();
		// Every line starts with '#' and ends with a newline, which keeps the printed settings in
		// a commented block in the output.
		sb.append("# 1 Slack Cutting-Plane + CCCP options" + "\n");
		sb.append("# C=").append(c).append("\n");
		sb.append("# maxCuttingPlanes=").append(maxCuttingPlanes).append("\n");
		sb.append("# minCuttingPlanes=").append(minCuttingPlanes).append("\n");
		sb.append("# epsilon=").append(epsilon).append("\n");

		sb.append("# nThreadsMosek=").append(nThreadsMosek).append("\n");
		sb.append("# maxCCCPEpochs=").append(maxCCCPEpochs).append("\n");
		sb.append("# minCCCPEpochs=").append(minCCCPEpochs).append("\n");
		System.out.print(sb.toString());
		// The parent prints after this class, so these specific settings come before the shared
		// ones.
		super.print();
	}


	/**
	 * Setters change an options object that is already built; callers holding the same instance
	 * see the change.
	 */
	public void setC(double c) {
		this.c = c;
	}
	
	public void setEpsilon(double epsilon) {
		this.epsilon = epsilon;
	}
	
	public void setMaxCCCPEpochs(int maxCCCPEpochs) {
		this.maxCCCPEpochs = maxCCCPEpochs;
	}
	
	public void setMaxCuttingPlanes(int maxCuttingPlanes) {
		this.maxCuttingPlanes = maxCuttingPlanes;
	}
	
	public void setMinCCCPEpochs(int minCCCPEpochs) {
		this.minCCCPEpochs = minCCCPEpochs;
	}

	public void setMinCuttingPlanes(int minCuttingPlanes) {
		this.minCuttingPlanes = minCuttingPlanes;
	}

	public void setnThreadsMosek(int nThreadsMosek) {
		this.nThreadsMosek = nThreadsMosek;
	}

}
