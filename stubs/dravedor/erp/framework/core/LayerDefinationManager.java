package dravedor.erp.framework.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ERP framework's layer chain: the layers from lowest to highest and the
 * current one.
 */
public class LayerDefinationManager {
	private final List<LayerDefination> layers;
	private final String currentLayer;

	public LayerDefinationManager(List<LayerDefination> layers, String currentLayer) {
		this.layers = new ArrayList<LayerDefination>(layers);
		this.currentLayer = currentLayer;
	}

	public boolean layerExists(String layerName) {
		return getLayer(layerName) != null;
	}

	/**
	 * Gives null for a layer that is not in the chain.
	 */
	public LayerDefination getLayer(String layerName) {
		for (LayerDefination layer : layers) {
			if (layer.getLayerName().equals(layerName)) {
				return layer;
			}
		}
		return null;
	}

	public LayerDefination getCurrentLayer() {
		return getLayer(currentLayer);
	}

	public List<LayerDefination> getLayers() {
		return layers;
	}
}
