/*
 * Issues the next entity id for a solution plugin.
 */
package dravedor.designer.core.plugin;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * 方案插件节点编号生成器
 *
 */
public interface SolutionPluginGOTIdGenerator {
	String getId(String solutionPluginName, EntityType type);
}
