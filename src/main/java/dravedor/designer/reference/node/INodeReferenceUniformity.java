package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.IEntity;
import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;
import dravedor.designer.reference.result.NodeReferenceResult;

import java.util.List;

/**
 * 
 * 文件名称: INodeReferenceUniformity
 * 功    能：节点一致性扫描接口
 */
public interface INodeReferenceUniformity {
	/**
	 * 0 when consistent, 1 for a type mismatch, 2 for a value mismatch, 3 for a StringSize
	 * mismatch and 4 for a NumOfDecimals mismatch.
	 */
	int referenceUniformityCheck(Node node, Property property, Node referenceNode);

	List<NodeReferenceResult> checkNode(Node node, List<IEntity> entitys);
}
