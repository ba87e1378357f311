package dravedor.erp.framework.core;

import java.io.File;

/**
 * Stand-in for the ERP framework's layer folder locator.
 */
public class LayerLocator {
	private final LayerDefinationManager layerDefinationManager;

	public LayerLocator(LayerDefinationManager layerDefinationManager) {
		this.layerDefinationManager = layerDefinationManager;
	}

	public File getLayerGOTDir(String layerName) {
		return new File(layerDefinationManager.getLayer(layerName).getLayerModelDir(), "got");
	}
}
