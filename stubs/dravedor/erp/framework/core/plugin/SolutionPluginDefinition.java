package dravedor.erp.framework.core.plugin;

/**
 * Stand-in for the ERP framework's definition of a solution plugin standing on the plg layer.
 */
public class SolutionPluginDefinition {
	private final String name;
	private final String solutionName;
	private final SolutionPluginDeploymentMode deploymentMode;

	public SolutionPluginDefinition(String name, String solutionName, SolutionPluginDeploymentMode deploymentMode) {
		this.name = name;
		this.solutionName = solutionName;
		this.deploymentMode = deploymentMode;
	}

	public String getName() {
		return name;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public SolutionPluginDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}
}
