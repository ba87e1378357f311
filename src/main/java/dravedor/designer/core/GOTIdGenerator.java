package dravedor.designer.core;

import dravedor.erp.gotmodel.core.EntityType;

/**
 * 节点编号生成器
 *
 */
public interface GOTIdGenerator {
	/**
	 * 获取编辑层中下一个实体编号
	 */
	String getId(String layerName, String solutionName, String solutionPluginName, EntityType type);
}
