/*
 * Holds the settings that every latent structural SVM solver reads: thread count, random seed,
 * verbosity, latent initialisation type and debug evaluation interval. A concrete subclass gets
 * its starting values from a Builder through the protected constructor, which copies them. Setters
 * then change single values, and print writes all five as lines prefixed with '#'.
 */
package fr.syrodor.telvilin.lssvm.solver;

import java.io.Serializable;

/**
 * Options shared by every {@link LatentStructSVMSolver latent structural SVM solver}.
 */
public abstract class LatentStructSVMSolverOptions implements Serializable {
	private static final long serialVersionUID = -1862540470384914425L;

	private int nThreads;
	private int randSeed;
	private int verbose;
	/**
	 * Passed to the model's initializeLatent. The multi-class model draws a random instance for
	 * "random" and takes the first instance for any other value.
	 */
	private String initLatentType;
	/**
	 * Number of iterations between debug evaluations in the SSG solver. A value of 0 means the
	 * dataset size, so the evaluation runs once per epoch.
	 */
	private int debugMultiplier;

	/**
	 * Builder holding the common defaults: 1 thread, seed 1, verbose 0, random latent
	 * initialisation, debug evaluation every epoch (multiplier 0).
	 */
	public abstract static class Builder {
		private int nThreads = 1;
		private int randSeed = 1;
		private int verbose = 0;
		private String initLatentType = "random";
		private int debugMultiplier = 0;

		public abstract LatentStructSVMSolverOptions build();
	}

	/**
	 * Each options object takes a one-time copy of the builder's values, so later setter calls
	 * change only this object.
	 */
	protected LatentStructSVMSolverOptions(Builder builder) {
		this.nThreads = builder.nThreads;
		this.randSeed = builder.randSeed;
		this.verbose = builder.verbose;
		this.initLatentType = builder.initLatentType;
		this.debugMultiplier = builder.debugMultiplier;
	}

	public int getnThreads() {
		return nThreads;
	}

	public int getRandSeed() {
		return randSeed;
	}

	public int getVerbose() {
		return verbose;
	}

	public String getInitLatentType() {
		return initLatentType;
	}

	public int getDebugMultiplier() {
		return debugMultiplier;
	}

	public void print() {
		StringBuilder sb = new StringBuilder();
		sb.append("# nThreads=").append(nThreads).append("\n");
		sb.append("# randSeed=").append(randSeed).append("\n");
		sb.append("# verbose=").append(verbose).append("\n");
		sb.append("# initLatentType=").append(initLatentType).append("\n");
		sb.append("# debugMultiplier=").append(debugMultiplier).append("\n");
		System.out.print(sb.toString());
	}

	public void setnThreads(int nThreads) {
		this.nThreads = nThreads;
	}

	public void setRandSeed(int randSeed) {
		this.randSeed = randSeed;
	}

	public void setVerbose(int verbose) {
		this.verbose = verbose;
	}

	public void setInitLatentType(String initLatentType) {
		this.initLatentType = initLatentType;
	}

	public void setDebugMultiplier(int debugMultiplier) {
		this.debugMultiplier = debugMultiplier;
	}

}
