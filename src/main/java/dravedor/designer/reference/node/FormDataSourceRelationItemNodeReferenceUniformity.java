/*
 * Validates the Field and ParentField references of a FormDataSourceRelationItem node. Both follow
 * one rule: the target must be a TableField, a Component-typed target is accepted with 0 without
 * any value comparison, and any other TableField has its property value compared by the inherited
 * check.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * FormDataSourceRelationItem节点关联有效性校验验处理
 */
public class FormDataSourceRelationItemNodeReferenceUniformity extends
		AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		if ("Field".equals(property.getName())) {
			if ("TableField".equals(referenceNode.getNodeType())) {
				if ("Component".equals(referenceNode.findAttributeValueByKey("type"))) {// 如果关联的node类型是Component，则直接返回0
					return 0;
				} else {
					return checkPropertyValueUniformity(property, referenceNode);
				}
			} else {
				return 1;
			}
		} else if ("ParentField".equals(property.getName())) {
			if ("TableField".equals(referenceNode.getNodeType())) {
				if ("Component".equals(referenceNode.findAttributeValueByKey("type"))) {// 如果关联的node类型是Component，则直接返回0
					return 0;
				} else {
					return checkPropertyValueUniformity(property, referenceNode);
				}
			} else {
				return 1;
			}
		} else {
			// An unknown property throws, and the message includes the node's type attribute.
			throw new RuntimeException("FormItem[type=" + node.findAttributeValueByKey("type") +"]节点Property【Name="
					+ property.getName() + "】存在关联未处理");
		}
	}

}
