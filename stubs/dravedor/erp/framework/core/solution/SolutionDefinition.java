package dravedor.erp.framework.core.solution;

/**
 * Stand-in for the ERP framework's definition of a solution standing on the app layer.
 */
public class SolutionDefinition {
	private final String solutionName;
	private final SolutionDeploymentMode deploymentMode;

	public SolutionDefinition(String solutionName, SolutionDeploymentMode deploymentMode) {
		this.solutionName = solutionName;
		this.deploymentMode = deploymentMode;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public SolutionDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}
}
