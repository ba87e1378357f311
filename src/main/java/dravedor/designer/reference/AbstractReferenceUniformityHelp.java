/*
 * Base for consistency scans over model entities. Subclasses implement referenceUniformityCheck.
 * The protected helpers route each node to the checker that NodeReferenceUniformityFactory picks
 * from the node's type, and look up entities and nodes by id.
 */
package dravedor.designer.reference;

import dravedor.designer.compare.entity.IEntity;
import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;
import dravedor.designer.reference.node.INodeReferenceUniformity;
import dravedor.designer.reference.result.NodeReferenceResult;
import dravedor.designer.reference.result.ReferenceUniformityResult;

import java.util.List;

/**
 * 
 * 文件名称: AbstractReferenceUniformityHelp
 * 功    能：GOT一致性规则扫描抽象类
 */
public abstract class AbstractReferenceUniformityHelp {
	
	
	/**
	 * Returns the checker's integer code for one reference. The GOT scan reads 0 as consistent and
	 * maps codes 1 to 4 to finding types.
	 */
	protected int hasReferenceCorrect(Node node,Property property,Node referenceNode){
		INodeReferenceUniformity referenceUniformity = NodeReferenceUniformityFactory.getINodeReferenceUniformity(node
					.getNodeType());
		return referenceUniformity.referenceUniformityCheck(node, property, referenceNode);
	}
	
	protected List<NodeReferenceResult> checkNode(Node node,List<IEntity> entitys){
		INodeReferenceUniformity referenceUniformity = NodeReferenceUniformityFactory.getINodeReferenceUniformity(node
				.getNodeType());
		return referenceUniformity.checkNode(node, entitys);
	}
	
	/**
	 * 描述:一致性检测方法 
	 */
	public abstract List<ReferenceUniformityResult> referenceUniformityCheck();
	
	/**
	 *
	 * 描述:根据实体Id，查找实体
	 * @param @param entitys
	 * @param @param entityId
	 * @param @return
	 * 返回类型 IEntity
	 */
	protected IEntity findEntityById(List<IEntity> entitys,String entityId){
		// Both finders scan linearly and return the first match by getId, or null when none
		// matches. The id must be non-null because equals is called on it.
		for (IEntity entity : entitys) {
			if (entityId.equals(entity.getId())) {
				return entity;
			}
		}
		return null;
	}
	/**
	 *
	 * 描述:根据节点Id，查找节点 
	 * @param @param entity
	 * @param @param nodeId
	 * @param @return
	 * 返回类型 Node
	 */
	protected Node findNodeById(IEntity entity,String nodeId){
		for (Node node : entity.getNodes()) {
			if (nodeId.equals(node.getId())) {
				return node;
			}
		}
		return null;
	}
}
