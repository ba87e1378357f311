/*
 * Issues solution ids from the Ids.xml counter in the solution's GOT dir, which the registered
 * SolutionLocator finds by name; that name is also the id prefix.
 */
package dravedor.designer.core.solution;

import dravedor.designer.core.AbstractSolutionGOTIdGenerator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.gotmodel.core.EntityType;

public class SolutionGOTIdGeneratorImpl extends AbstractSolutionGOTIdGenerator implements SolutionGOTIdGenerator {
	@Override
	public String getId(String solutionName, EntityType type) {
		return getId(ObjectContainer.getInstance(SolutionLocator.class).getSolutionGOTDir(solutionName), solutionName, type);
	}
}
