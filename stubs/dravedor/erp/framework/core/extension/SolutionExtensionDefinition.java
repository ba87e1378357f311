package dravedor.erp.framework.core.extension;

import dravedor.erp.framework.core.solution.SolutionDefinition;

/**
 * Stand-in for the ERP framework's definition of a solution extension standing on the ext layer.
 */
public class SolutionExtensionDefinition {
	private final SolutionDefinition solutionDefinition;
	private final SolutionExtensionDeploymentMode deploymentMode;

	public SolutionExtensionDefinition(SolutionDefinition solutionDefinition, SolutionExtensionDeploymentMode deploymentMode) {
		this.solutionDefinition = solutionDefinition;
		this.deploymentMode = deploymentMode;
	}

	public SolutionDefinition getSolutionDefinition() {
		return solutionDefinition;
	}

	public SolutionExtensionDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}
}
