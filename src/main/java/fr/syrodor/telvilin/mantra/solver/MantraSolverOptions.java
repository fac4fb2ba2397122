/*
 * Declares the thread, seed and latent initialisation settings that any Mantra solver reads or
 * changes, and printing of the options.
 */
package fr.syrodor.telvilin.mantra.solver;

/**
 * Options common to every {@link MantraSolver}.
 */
public interface MantraSolverOptions {

	public int getnThreads();

	public void setnThreads(int nThreads);

	public int getRandSeed();

	public void setRandSeed(int randSeed);

	public String getInitLatentType();

	public void setInitLatentType(String initLatentType);

	public void print();

}
