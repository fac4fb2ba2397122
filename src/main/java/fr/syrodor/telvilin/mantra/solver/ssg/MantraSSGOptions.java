package fr.syrodor.telvilin.mantra.solver.ssg;

import fr.syrodor.telvilin.lssvm.solver.ssg.LatentStructSVMSSGWithCCCPOptions;
import fr.syrodor.telvilin.mantra.solver.MantraSolverOptions;

/**
 * {@link MantraSSGSolver} options: those of the SSG solver (lambda, sample, maxEpochs,
 * doWeightedAveraging); the CCCP options are not used.
 */
public class MantraSSGOptions extends LatentStructSVMSSGWithCCCPOptions implements MantraSolverOptions {

	private static final long serialVersionUID = -4725519372870652113L;

}
