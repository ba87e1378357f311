/*
 * Issues the next entity id for a solution.
 */
package dravedor.designer.core.solution;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * 方案节点编号生成器
 *
 */
public interface SolutionGOTIdGenerator {
	String getId(String solutionName, EntityType type);
}
