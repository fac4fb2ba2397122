/*
 * Holds the settings for the stochastic subgradient trainer with CCCP rounds defined in this
 * document: lambda, the SSGSample mode for picking examples, the number of passes per convex
 * solve, whether to average the weights, and bounds on the number of CCCP epochs. The nested
 * Builder holds defaults, and build() copies them into a new options object. The solver reads
 * lambda for its step scaling and its primal objective. With PERM the solver reshuffles the
 * indices before each pass, and with UNIFORM it draws each index at random. When averaging is on,
 * the final weights are replaced by their running average. Setters allow changes after build
 * without range checks.
 */
package fr.syrodor.telvilin.lssvm.solver.ssg;

import fr.syrodor.telvilin.lssvm.solver.LatentStructSVMSolverOptions;

/**
 * {@link LatentStructSVMSSGWithCCCPSolver Stochastic Subgradient Descent with CCCP training algorithm} options class
 * 
 * @see LatentStructSVMSSGWithCCCPSolver
 *
 */
public class LatentStructSVMSSGWithCCCPOptions extends LatentStructSVMSolverOptions {
	private static final long serialVersionUID = 7969849959961728793L;
	/**
	 * The solver runs up to maxCCCPEpochs + 1 convex solves. It can stop early only once at least
	 * minCCCPEpochs solves are done and the objective has risen.
	 */
	private int maxCCCPEpochs;
	private int minCCCPEpochs;
	
	private double lambda;
	/**
	 * Selects how the solver walks the examples in each pass. PERM shuffles the index list and
	 * UNIFORM samples indices with replacement.
	 */
	private SSGSample sample;
	private int maxEpochs;
	private boolean doWeightedAveraging;

	/**
	 * {@link LatentStructSVMSSGWithCCCPOptions SSG with CCCPoptions} class builder
	 */
	public static class Builder extends LatentStructSVMSolverOptions.Builder {
        /**
         * Defaults: between 2 and 50 CCCP epochs, lambda=1e-4, PERM sampling, 25 passes per convex
         * solve, and weight averaging on.
         */
        private int maxCCCPEpochs = 50;
        private int minCCCPEpochs = 2;
        
		private double lambda = 1e-4;
		private SSGSample sample = SSGSample.PERM;
		private int maxEpochs = 25;
		private boolean doWeightedAveraging = true;

		@Override
		public LatentStructSVMSSGWithCCCPOptions build() {
			// The values are copied at construction, so later builder calls do not affect options
			// already built.
			return new LatentStructSVMSSGWithCCCPOptions(this);
		}

		public Builder doWeightedAveraging(boolean doWeightedAveraging) {
			this.doWeightedAveraging = doWeightedAveraging;
			return this;
		}

		public Builder lambda(double lambda) {
			this.lambda = lambda;
			return this;
		}

		public Builder maxCCCPEpochs(int maxCCCPEpochs) {
			this.maxCCCPEpochs = maxCCCPEpochs;
			return this;
		}

		public Builder maxEpochs(int maxEpochs) {
			this.maxEpochs = maxEpochs;
			return this;
		}

		public Builder minCCCPEpochs(int minCCCPEpochs) {
			this.minCCCPEpochs = minCCCPEpochs;
			return this;
		}
		
		public Builder sample(SSGSample sample) {
			this.sample = sample;
			return this;
		}
	}

	/**
	 * The parent constructor fills in the shared settings, such as the seed, the verbosity and the
	 * thread count, from the same builder before this class copies its own fields.
	 */
	protected LatentStructSVMSSGWithCCCPOptions(Builder builder) {
		super(builder);

		this.lambda = builder.lambda;
		this.sample = builder.sample;
		this.maxEpochs = builder.maxEpochs;
		this.doWeightedAveraging = builder.doWeightedAveraging;
		
		this.maxCCCPEpochs = builder.maxCCCPEpochs;
		this.minCCCPEpochs = builder.minCCCPEpochs;
		
	}

	/**
	 * Default options with {@link Builder Builder}
	 */
	public LatentStructSVMSSGWithCCCPOptions() {
		// Gives the same result as new Builder().build(), so all fields keep their builder
		// defaults.
		this(new Builder());
	}

	public double getLambda() {
		return lambda;
	}

	public int getMaxCCCPEpochs() {
		return maxCCCPEpochs;
	}

	public int getMaxEpochs() {
		return maxEpochs;
	}

	public int getMinCCCPEpochs() {
		return minCCCPEpochs;
	}
	
	public SSGSample getSample() {
		return sample;
	}

	public boolean isDoWeightedAveraging() {
		return doWeightedAveraging;
	}

	@Override
	public void print() {
		StringBuilder sb = new StringBuilder();
		// Each printed line is prefixed with '#'; the parent's shared settings are printed after
		// these.
		sb.append("# Stochastic (Sub)Gradient Descent + CCCP options" + "\n");

		sb.append("# lambda=").append(lambda).append("\n");
		sb.append("# sample=").append(sample).append("\n");
		sb.append("# maxEpochs=").append(maxEpochs).append("\n");
		sb.append("# doWeightedAveraging=").append(doWeightedAveraging).append("\n");
		sb.append("# maxCCCPEpochs=").append(maxCCCPEpochs).append("\n");
		sb.append("# minCCCPEpochs=").append(minCCCPEpochs).append("\n");
		System.out.print(sb.toString());
		super.print();
	}


	public void setDoWeightedAveraging(boolean doWeightedAveraging) {
		this.doWeightedAveraging = doWeightedAveraging;
	}

	/**
	 * Lambda is read again at the start of each CCCP round and each convex solve. Changing it on
	 * an instance the solver already holds takes effect from the next read.
	 */
	public void setLambda(double lambda) {
		this.lambda = lambda;
	}
	
	public void setMaxCCCPEpochs(int maxCCCPEpochs) {
		this.maxCCCPEpochs = maxCCCPEpochs;
	}
	
	public void setMaxEpochs(int maxEpochs) {
		this.maxEpochs = maxEpochs;
	}
	
	public void setMinCCCPEpochs(int minCCCPEpochs) {
		this.minCCCPEpochs = minCCCPEpochs;
	}
	
	public void setSample(SSGSample sample) {
		this.sample = sample;
	}

}
