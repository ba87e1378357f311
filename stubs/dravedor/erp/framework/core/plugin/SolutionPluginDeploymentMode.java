package dravedor.erp.framework.core.plugin;

/**
 * Stand-in for the ERP framework's deployment modes of a solution plugin.
 */
public enum SolutionPluginDeploymentMode {
	Source,
	Binary
}
