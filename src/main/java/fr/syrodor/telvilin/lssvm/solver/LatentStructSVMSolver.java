package fr.syrodor.telvilin.lssvm.solver;

import fr.syrodor.telvilin.evaluation.LatentEvaluator;
import fr.syrodor.telvilin.lssvm.model.LatentStructSVMPrimalModel;
import fr.syrodor.telvilin.util.LabeledObject;

import java.io.Serializable;
import java.util.List;

/**
 * Latent Structured SVM training algorithm. It solves, for n examples (x_i, y_i),
 * <br>
 * min_w lambda/2 ||w||^2 + 1/n sum_i [ max_(y,h) (Delta(y_i,y) + &lt;w,Psi(x_i,y,h)&gt;) - max_h &lt;w,Psi(x_i,y_i,h)&gt; ]
 *
 * @param <X> the type of pattern
 * @param <Y> the type of label
 * @param <H> the type of latent
 */
public abstract class LatentStructSVMSolver<X, Y, H> implements Serializable {

	private static final long serialVersionUID = 2846075213790163522L;

	protected LatentEvaluator<X, Y, H> evaluator;

	public void setEvaluator(LatentEvaluator<X, Y, H> evaluator) {
		this.evaluator = evaluator;
	}

	public abstract void evaluate(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData, LatentEvaluator<X, Y, H> evaluator);

	public abstract LatentStructSVMSolverOptions getSolverOptions();

	public abstract LatentStructSVMPrimalModel<X, Y, H> optimize(LatentStructSVMPrimalModel<X, Y, H> model, List<LabeledObject<X, Y>> data, List<LabeledObject<X, Y>> testData);

	public abstract void setSolverOptions(LatentStructSVMSolverOptions solverOptions);

}
