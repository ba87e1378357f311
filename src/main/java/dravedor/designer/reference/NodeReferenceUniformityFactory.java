package dravedor.designer.reference;

import dravedor.designer.reference.node.INodeReferenceUniformity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 文件名称: NodeReferenceUniformityFactory
 * 功    能：节点检测实现工厂
 */
public final class NodeReferenceUniformityFactory {
	
	private NodeReferenceUniformityFactory(){}
	/**
	 * 
	 * 描述:存放所有节点实现
	 */
	private static Map<String,INodeReferenceUniformity> maps = new HashMap<String, INodeReferenceUniformity>();
	
	/**
	 * 
	 * 描述:获取节点实现
	 * @param @param nodeType
	 * @param @return
	 * @return INodeReferenceUniformity
	 */
	public static INodeReferenceUniformity getINodeReferenceUniformity(String nodeType){
		// Loads checkers by naming convention and caches them. For example, nodeType "DataType"
		// loads dravedor.designer.reference.node.DataTypeNodeReferenceUniformity.
		INodeReferenceUniformity uniformity = maps.get(nodeType);
		if (uniformity == null) {
			try {
				String className = new StringBuilder().append("dravedor.designer.reference.node.").append(nodeType).append("NodeReferenceUniformity").toString();
				uniformity = (INodeReferenceUniformity)Class.forName(className).newInstance();
				if (uniformity != null) {
					maps.put(nodeType, uniformity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uniformity;
	}
	
}
