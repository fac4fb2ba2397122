package fr.syrodor.telvilin.mantra.solver.cuttingplane;

import fr.syrodor.telvilin.lssvm.solver.cuttingplane.LatentStructSVM1SCPWithCCCPOptions;
import fr.syrodor.telvilin.mantra.solver.MantraSolverOptions;

/**
 * {@link MantraNonConvexOneSlackCuttingPlaneSolver} options: C, epsilon and the number of cutting
 * planes, plus whether planes in conflict with the best point are lowered (default true).
 */
public class MantraNonConvexOneSlackCuttingPlaneOptions extends LatentStructSVM1SCPWithCCCPOptions implements MantraSolverOptions {

	private static final long serialVersionUID = 8264731097345021188L;

	private boolean solveConflict = true;

	public boolean isSolveConflict() {
		return solveConflict;
	}

	public void setSolveConflict(boolean solveConflict) {
		this.solveConflict = solveConflict;
	}

	@Override
	public void print() {
		System.out.print("# Non-convex 1 Slack Cutting-Plane options\n# solveConflict=" + solveConflict + "\n");
		super.print();
	}

}
