/*
 * Issues extension ids from the Ids.xml counter in the extension's GOT dir, which the registered
 * locator finds by solution name; that solution name is also the id prefix.
 */
package dravedor.designer.core.extension;

import dravedor.designer.core.AbstractSolutionGOTIdGenerator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.gotmodel.core.EntityType;

public class SolutionExtensionGOTIdGeneratorImpl extends AbstractSolutionGOTIdGenerator implements SolutionExtensionGOTIdGenerator {
	@Override
	public String getId(String solutionName, EntityType type) {
		return getId(ObjectContainer.getInstance(SolutionExtensionLocator.class).getSolutionExtensionGOTDir(solutionName), solutionName, type);
	}
}
