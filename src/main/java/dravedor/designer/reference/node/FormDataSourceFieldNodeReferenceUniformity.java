/*
 * Validates the one reference a FormDataSourceField node carries, its Field property, against the
 * TableField it points to. Field types are compared first, and the property value is compared by
 * the inherited check only when the two types are equal.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * FormDataSourceField节点关联有效性校验验处理
 */
public class FormDataSourceFieldNodeReferenceUniformity extends
		AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		if ("Field".equals(property.getName())) {
			// Field属性，关联到TableField，需要判断类型是否匹配（Field名称已经存在'.'的节点除外），且要判断属性值是否匹配
			if ("TableField".equals(referenceNode.getNodeType())) {
				// Example: node type String, name Addr.City, referenced type Component skips this
				// branch because of the dot and then returns 0 below, while node type String with
				// referenced type Integer returns 1. equals is called on the node's type and name
				// values directly, so both must be present.
				if (!node.findAttributeValueByKey("type").equals(referenceNode.findAttributeValueByKey("type")) &&
						!(node.findAttributeValueByKey("name").contains(".") &&
								referenceNode.findAttributeValueByKey("type").equals("Component")
							)
					) {
					return 1;
				} else if (!"Component".equals(node.findAttributeValueByKey("type")) &&
						"Component".equals(referenceNode.findAttributeValueByKey("type"))) {// 如果node的类型不是Component，而关联的node类型是Component，则直接返回0
					return 0;
				} else {
					return checkPropertyValueUniformity(property, referenceNode);
				}
			} else {
				return 1;
			}
		} else {
			throw new RuntimeException("FormDataSourceField节点Property【Name="
					+ property.getName() + "】存在关联未处理");
		}
	}

}
