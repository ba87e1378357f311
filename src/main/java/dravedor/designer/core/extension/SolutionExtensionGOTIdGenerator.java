/*
 * Issues the next entity id for a solution's extension.
 */
package dravedor.designer.core.extension;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * 方案扩展节点编号生成器
 *
 */
public interface SolutionExtensionGOTIdGenerator {
	String getId(String solutionName, EntityType type);
}
