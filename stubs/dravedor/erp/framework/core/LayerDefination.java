package dravedor.erp.framework.core;

import java.io.File;

/**
 * Stand-in for the ERP framework's definition of one layer of the layer chain.
 */
public class LayerDefination {
	private final String layerName;
	private final File layerModelDir;
	private final LayerDeploymentMode deploymentMode;

	public LayerDefination(String layerName, File layerModelDir, LayerDeploymentMode deploymentMode) {
		this.layerName = layerName;
		this.layerModelDir = layerModelDir;
		this.deploymentMode = deploymentMode;
	}

	public String getLayerName() {
		return layerName;
	}

	public File getLayerModelDir() {
		return layerModelDir;
	}

	public LayerDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}
}
