package dravedor.designer.core;

import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.LayerDeploymentMode;
import dravedor.erp.framework.core.ObjectContainer;

class LayerAuthorizationManagerImpl implements LayerAuthorizationManager {
	/**
	 * A layer can be edited when it is in the chain and deployed as source.
	 */
	@Override
	public boolean canEdit(String layerName) {
		LayerDefinationManager manager = ObjectContainer.getInstance(LayerDefinationManager.class);
		return manager.layerExists(layerName) && manager.getLayer(layerName).getDeploymentMode() == LayerDeploymentMode.Source;
	}
}
