/*
 * Command-line entry point that turns Apache Commons CLI options into either SSG or one-slack
 * cutting-plane solver options. It then reads a train set and a test set of labelled double bags
 * from XML and hands them to a training routine chosen by the instantiation name. The solver
 * options object is built while parsing. The dataset reader uses it for its thread count, and the
 * multiclass routine passes it to its solver.
 */
package fr.syrodor.telvilin.bin;

import fr.syrodor.telvilin.data.DatasetUtils;
import fr.syrodor.telvilin.data.bag.BagReaderXML;
import fr.syrodor.telvilin.data.bag.DoubleBag;
import fr.syrodor.telvilin.data.label.MultiClassLabel;
import fr.syrodor.telvilin.evaluation.MultiClassLatentEvaluator;
import fr.syrodor.telvilin.lssvm.solver.ssg.SSGSample;
import fr.syrodor.telvilin.mantra.MantraLearner;
import fr.syrodor.telvilin.mantra.model.MultiClassMantraPrimalModel;
import fr.syrodor.telvilin.mantra.solver.MantraSolver;
import fr.syrodor.telvilin.mantra.solver.MantraSolverOptions;
import fr.syrodor.telvilin.mantra.solver.cuttingplane.MantraNonConvexOneSlackCuttingPlaneOptions;
import fr.syrodor.telvilin.mantra.solver.cuttingplane.MantraNonConvexOneSlackCuttingPlaneSolver;
import fr.syrodor.telvilin.mantra.solver.ssg.MantraSSGOptions;
import fr.syrodor.telvilin.mantra.solver.ssg.MantraSSGSolver;
import fr.syrodor.telvilin.util.LabeledObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class RunMantra {

	/**
	 * Instantiation names offered by -i; main matches its own literal names case-insensitively, so
	 * this list only feeds the help text.
	 */
	public static List<String> getListAvailableInstantiation() {
		List<String> listInstantiation = new ArrayList<String>();
		listInstantiation.add("multiclass");
		listInstantiation.add("rankAP");
		return listInstantiation;
	}

	/**
	 * Return the list of available solver type
	 *
	 * @return list of available solver type
	 */
	public static List<String> getListAvailableSolver() {
		// Names matched case-insensitively against -s in main; any other name makes main throw.
		List<String> listSolver = new ArrayList<String>();
		listSolver.add("SSG");
		listSolver.add("1SCP");
		return listSolver;
	}

	public static void main(String[] args) {
		String trainfile = null;
		String testfile = null;

		MantraSolverOptions solverOptions = null;
		// Defaults used when -s or -i are absent; the same values are written into the help text
		// below.
		String solverType = "SSG";
		List<String> listAvailableSolver = getListAvailableSolver();

		String instantiationType = "multiclass";
		List<String> listAvailableInstantiation = getListAvailableInstantiation();

		Options options = new Options();
		// general
		options.addOption("h", "help", false, "print this help");
		options.addOption("s", "solver", true,
				"choose the solver: " + listAvailableSolver + " (default \"" + solverType + "\")");
		options.addOption("i", "instantiation", true,
				"choose the instantiation: " + listAvailableInstantiation + " (default \"" + instantiationType + "\")");
		options.addOption(Option.builder("train").argName("file").longOpt("trainfile").desc("path to the train file")
				.required(true).hasArg().build());
		options.addOption(Option.builder("test").argName("file").longOpt("testfile").desc("path to the test file")
				.required(true).hasArg().build());

		// ssg
		MantraSSGOptions ssgDefaults = new MantraSSGOptions();
		// Fresh default option objects supply the default values printed in each help message, so
		// the help shows what the option classes actually start with.
		options.addOption("la", "lambda", true, "[SSG] regularization parameter (default " + ssgDefaults.getLambda() + ")");
		options.addOption("ma", "maxepochs", true, "[SSG] number of epochs (default " + ssgDefaults.getMaxEpochs() + ")");
		options.addOption("wa", "doWeightedAveraging", true,
				"[SSG] do weighted averaging (default " + ssgDefaults.isDoWeightedAveraging() + ")");
		options.addOption("sa", "sample", true, "[SSG] sample: " + SSGSample.getAvailableSample() + " (default \""
				+ ssgDefaults.getSample() + "\")");

		// 1SCP
		MantraNonConvexOneSlackCuttingPlaneOptions cuttingPlaneDefaults = new MantraNonConvexOneSlackCuttingPlaneOptions();
		// Short and long names are both "c", so hasOption("c") below finds it whichever form was
		// typed.
		options.addOption("c", "c", true, "[1SCP] regularization parameter (default " + cuttingPlaneDefaults.getC() + ")");
		options.addOption("maxcp", "maxCuttingPlanes", true,
				"[1SCP] maximum number of cutting-planes (default " + cuttingPlaneDefaults.getMaxCuttingPlanes() + ")");
		options.addOption("mincp", "minCuttingPlanes", true,
				"[1SCP] minimum number of cutting-planes (default " + cuttingPlaneDefaults.getMinCuttingPlanes() + ")");
		options.addOption("eps", "epsilon", true, "[1SCP] precision (default " + cuttingPlaneDefaults.getEpsilon() + ")");
		options.addOption("sc", "solveConflict", true,
				"[1SCP] solve conflicts (default " + cuttingPlaneDefaults.isSolveConflict() + ")");

		// common
		options.addOption("nt", "nThreads", true, "number of threads (default " + ssgDefaults.getnThreads() + ")");
		// The thread, seed and initLatent help texts quote SSG defaults, while the parsed values
		// are applied to whichever solver options object gets built.
		options.addOption("se", "seed", true, "random seed (default " + ssgDefaults.getRandSeed() + ")");
		options.addOption("in", "initLatent", true,
				"initialisation of latent variables (default \"" + ssgDefaults.getInitLatentType() + "\")");

		CommandLineParser parser = new DefaultParser();

		try {
			// Train and test are marked required, so parsing throws a ParseException when either
			// is missing, even with -h alone; the catch block then prints the same help and exits.
			CommandLine line = parser.parse(options, args);
			// general
			if (line.hasOption("solver")) {
				solverType = line.getOptionValue("solver");
			}
			if (line.hasOption("instantiation")) {
				instantiationType = line.getOptionValue("instantiation");
			}

			// Help is checked only after a successful parse and exits with status 0 before any
			// file is read.
			if (line.hasOption("help")) {
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("Options", options);
				System.exit(0);
			}

			if (line.hasOption("trainfile")) {
				trainfile = line.getOptionValue("trainfile");
			}
			if (line.hasOption("testfile")) {
				testfile = line.getOptionValue("testfile");
			}

			// solver
			if (solverType.compareToIgnoreCase("SSG") == 0) {
				// SSG
				MantraSSGOptions so = new MantraSSGOptions();

				// solver SSG
				if (line.hasOption("lambda")) {
					// Malformed numbers make Double.parseDouble or Integer.parseInt throw
					// NumberFormatException, which the ParseException catch does not handle, so it
					// propagates out of main.
					so.setLambda(Double.parseDouble(line.getOptionValue("lambda")));
				}
				if (line.hasOption("maxepochs")) {
					so.setMaxEpochs(Integer.parseInt(line.getOptionValue("maxepochs")));
				}
				if (line.hasOption("doWeightedAveraging")) {
					// Boolean.parseBoolean yields true only for "true" in any letter case; any
					// other text, such as "yes", sets false.
					so.setDoWeightedAveraging(Boolean.parseBoolean(line.getOptionValue("doWeightedAveraging")));
				}
				if (line.hasOption("sample")) {
					// Matched case-insensitively; a value other than PERM, UNIFORM or ITER leaves
					// the sample MantraSSGOptions starts with.
					String sample = line.getOptionValue("sample");
					if (sample.compareToIgnoreCase("PERM") == 0) {
						so.setSample(SSGSample.PERM);
					} else if (sample.compareToIgnoreCase("UNIFORM") == 0) {
						so.setSample(SSGSample.UNIFORM);
					} else if (sample.compareToIgnoreCase("ITER") == 0) {
						so.setSample(SSGSample.ITER);
					}
				}
				// Each branch reads only its own keys, so [1SCP] options given with -s SSG are
				// parsed but not applied, and the reverse on the other branch.
				solverOptions = so;
			} else if (solverType.compareToIgnoreCase("1SCP") == 0) {
				// 1SCP
				MantraNonConvexOneSlackCuttingPlaneOptions so = new MantraNonConvexOneSlackCuttingPlaneOptions();

				// solver 1sCP
				if (line.hasOption("c")) {
					so.setC(Double.parseDouble(line.getOptionValue("c")));
				}
				if (line.hasOption("epsilon")) {
					so.setEpsilon(Double.parseDouble(line.getOptionValue("epsilon")));
				}
				if (line.hasOption("maxCuttingPlanes")) {
					so.setMaxCuttingPlanes(Integer.parseInt(line.getOptionValue("maxCuttingPlanes")));
				}
				if (line.hasOption("minCuttingPlanes")) {
					so.setMinCuttingPlanes(Integer.parseInt(line.getOptionValue("minCuttingPlanes")));
				}
				if (line.hasOption("solveConflict")) {
					so.setSolveConflict(Boolean.parseBoolean(line.getOptionValue("solveConflict")));
				}
				solverOptions = so;
			} else {
				// A RuntimeException is not a ParseException, so the catch below does not handle
				// it and the program ends with a stack trace.
				throw new RuntimeException("[ERROR] solver (" + solverType + ") is undefined!");
			}

			// common
			if (line.hasOption("seed")) {
				// Done after the branch because both option classes share these setters through
				// MantraSolverOptions; solverOptions is non-null here since the unmatched solver
				// case threw.
				solverOptions.setRandSeed(Integer.parseInt(line.getOptionValue("seed")));
			}
			if (line.hasOption("nThreads")) {
				solverOptions.setnThreads(Integer.parseInt(line.getOptionValue("nThreads")));
			}
			if (line.hasOption("initLatent")) {
				solverOptions.setInitLatentType(line.getOptionValue("initLatent"));
			}

		} catch (ParseException exp) {
			// Goes to standard output, and the exit status is 0 just as on the help path.
			System.out.println("Unexpected exception:" + exp.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("Options", options);
			System.exit(0);
		}

		// read trainset
		System.out.println("[Read trainset]");
		// Reached only after a successful parse, so solverOptions is set; its thread count also
		// drives the parallel XML reading of both sets.
		List<LabeledObject<DoubleBag, Integer>> trainset = BagReaderXML.readDoubleBagMultiThreads(new File(trainfile),
				4096, true, true, -1, solverOptions.getnThreads(), 0);
		// read testset
		System.out.println("[Read testset]");
		List<LabeledObject<DoubleBag, Integer>> testset = BagReaderXML.readDoubleBagMultiThreads(new File(testfile),
				4096, true, true, -1, solverOptions.getnThreads(), 0);

		// instantiation
		if (instantiationType.compareToIgnoreCase("multiclass") == 0) {
			// An instantiation name other than multiclass or rankAP matches neither branch, so the
			// data is read but no training runs.
			multiclass(solverType, solverOptions, trainset, testset);
		} else if (instantiationType.compareToIgnoreCase("rankAP") == 0) {
			ranking(solverType, trainset, testset);
		}

	}

	/**
	 * Converts the integer class labels of both sets to MultiClassLabel and picks the solver class
	 * by name, giving it the parsed options. The solver is wrapped in a MantraLearner with a
	 * multi-class latent evaluator, which trains a fresh multi-class primal model with the train
	 * and test sets.
	 */
	public static void multiclass(String solverType, MantraSolverOptions solverOptions,
			List<LabeledObject<DoubleBag, Integer>> trainset, List<LabeledObject<DoubleBag, Integer>> testset) {
		DatasetUtils<DoubleBag> util = new DatasetUtils<DoubleBag>();
		List<LabeledObject<DoubleBag, MultiClassLabel>> exampleTrain = util.conversionIntegerToMultiClassLabel(trainset);
		List<LabeledObject<DoubleBag, MultiClassLabel>> exampleTest = util.conversionIntegerToMultiClassLabel(testset);

		MultiClassMantraPrimalModel model = new MultiClassMantraPrimalModel();
		MantraSolver<DoubleBag, MultiClassLabel, Integer> solver = null;

		// main only calls this with SSG or 1SCP, since other solver names throw during parsing, so
		// solver is assigned before the learner is built.
		if (solverType.compareToIgnoreCase("SSG") == 0) {
			// SSG
			MantraSSGSolver<DoubleBag, MultiClassLabel, Integer> ssgSolver = new MantraSSGSolver<DoubleBag, MultiClassLabel, Integer>();
			// main built these options for the same solver type, so their concrete class matches
			// this solver.
			ssgSolver.setSolverOptions(solverOptions);
			solver = ssgSolver;
		} else if (solverType.compareToIgnoreCase("1SCP") == 0) {
			// 1SCP
			MantraNonConvexOneSlackCuttingPlaneSolver<DoubleBag, MultiClassLabel, Integer> oscpSolver = new MantraNonConvexOneSlackCuttingPlaneSolver<DoubleBag, MultiClassLabel, Integer>();
			oscpSolver.setSolverOptions(solverOptions);
			solver = oscpSolver;
		}

		MantraLearner<DoubleBag, MultiClassLabel, Integer> mantra = new MantraLearner<DoubleBag, MultiClassLabel, Integer>(
				solver, new MultiClassLatentEvaluator());
		mantra.train(model, exampleTrain, exampleTest);
	}

	/**
	 * Converts both sets to MultiClassLabel and trains a MultiClassMantraPrimalModel through a
	 * MantraLearner with MultiClassLatentEvaluator, choosing the solver class by name in the same
	 * way as multiclass.
	 */
	public static void ranking(String solverType, List<LabeledObject<DoubleBag, Integer>> trainset,
			List<LabeledObject<DoubleBag, Integer>> testset) {
		DatasetUtils<DoubleBag> util = new DatasetUtils<DoubleBag>();
		List<LabeledObject<DoubleBag, MultiClassLabel>> exampleTrain = util.conversionIntegerToMultiClassLabel(trainset);
		List<LabeledObject<DoubleBag, MultiClassLabel>> exampleTest = util.conversionIntegerToMultiClassLabel(testset);

		MultiClassMantraPrimalModel model = new MultiClassMantraPrimalModel();
		MantraSolver<DoubleBag, MultiClassLabel, Integer> solver = null;

		if (solverType.compareToIgnoreCase("SSG") == 0) {
			solver = new MantraSSGSolver<DoubleBag, MultiClassLabel, Integer>();
		} else if (solverType.compareToIgnoreCase("1SCP") == 0) {
			// 1SCP
			solver = new MantraNonConvexOneSlackCuttingPlaneSolver<DoubleBag, MultiClassLabel, Integer>();
		}

		MantraLearner<DoubleBag, MultiClassLabel, Integer> mantra = new MantraLearner<DoubleBag, MultiClassLabel, Integer>(
				solver, new MultiClassLatentEvaluator());
		mantra.train(model, exampleTrain, exampleTest);
	}

}
