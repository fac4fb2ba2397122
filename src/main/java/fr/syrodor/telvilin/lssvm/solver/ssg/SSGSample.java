package fr.syrodor.telvilin.lssvm.solver.ssg;

import java.util.Arrays;
import java.util.List;

/**
 * Order in which the stochastic subgradient solvers visit the examples in an epoch: a new
 * permutation (PERM), uniform draws with replacement (UNIFORM), or index order (ITER).
 */
public enum SSGSample {
	PERM, UNIFORM, ITER;

	public static List<SSGSample> getAvailableSample() {
		return Arrays.asList(values());
	}
}
