package dravedor.erp.framework.core.solution;

/**
 * Stand-in for the ERP framework's deployment modes of a solution.
 */
public enum SolutionDeploymentMode {
	Source,
	Binary
}
