package dravedor.erp.framework.core.extension;

import java.io.File;

/**
 * Stand-in for the ERP framework's solution extension folder locator:
 * extensions/&lt;solution&gt;/got.
 */
public class SolutionExtensionLocator {
	private final File extensionsDir;

	public SolutionExtensionLocator(File extensionsDir) {
		this.extensionsDir = extensionsDir;
	}

	public File getSolutionExtensionGOTDir(String solutionName) {
		return new File(new File(extensionsDir, solutionName), "got");
	}
}
