package dravedor.erp.framework.core.extension;

/**
 * Stand-in for the ERP framework's deployment modes of a solution extension.
 */
public enum SolutionExtensionDeploymentMode {
	Source,
	Binary
}
