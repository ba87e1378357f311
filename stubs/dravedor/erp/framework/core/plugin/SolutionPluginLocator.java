package dravedor.erp.framework.core.plugin;

import java.io.File;

/**
 * Stand-in for the ERP framework's solution plugin folder locator: plugins/&lt;plugin&gt;/got.
 */
public class SolutionPluginLocator {
	private final File pluginsDir;

	public SolutionPluginLocator(File pluginsDir) {
		this.pluginsDir = pluginsDir;
	}

	public File getSolutionPluginGOTDir(String name) {
		return new File(new File(pluginsDir, name), "got");
	}
}
