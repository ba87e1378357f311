/*
 * Issues plugin ids from the Ids.xml counter in the plugin's GOT dir, found by the registered
 * locator; the plugin name is the id prefix, as in Plugin.12.
 */
package dravedor.designer.core.plugin;

import dravedor.designer.core.AbstractSolutionGOTIdGenerator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;
import dravedor.erp.gotmodel.core.EntityType;

public class SolutionPluginGOTIdGeneratorImpl extends AbstractSolutionGOTIdGenerator implements SolutionPluginGOTIdGenerator {
	@Override
	public String getId(String solutionPluginName, EntityType type) {
		return getId(ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginGOTDir(solutionPluginName), solutionPluginName, type);
	}
}
