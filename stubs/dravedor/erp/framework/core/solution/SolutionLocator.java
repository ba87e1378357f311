package dravedor.erp.framework.core.solution;

import java.io.File;

/**
 * Stand-in for the ERP framework's solution folder locator: solutions/&lt;solution&gt;/got.
 */
public class SolutionLocator {
	private final File solutionsDir;

	public SolutionLocator(File solutionsDir) {
		this.solutionsDir = solutionsDir;
	}

	public File getSolutionGOTDir(String solutionName) {
		return new File(new File(solutionsDir, solutionName), "got");
	}
}
