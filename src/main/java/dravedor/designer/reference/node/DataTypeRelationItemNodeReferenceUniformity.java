/*
 * Checks the Field reference of DataTypeRelationItem nodes; the rule depends on the node's type
 * attribute.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: DataTypeRelationItemNodeReferenceUniformity
 * 功    能：DataTypeRelationItemNodeReferenceUniformity一致性扫描
 * 		
 */
public class DataTypeRelationItemNodeReferenceUniformity extends AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		/**********************************************************************************
		 * DataTypeRelationItem.Extends 
		 * Attribute.type=Normal,Property=Field Type=Guid refentityid(实体表)refinnerid(字段)
		 * 
		 *********************************************************************************/
		if ("Field".equals(property.getName())) {
			// Normal items need a TableField target whose own type is String; otherwise the result
			// is 1.
			if ("Normal".equals(node.findAttributeValueByKey("type"))) {
				if (!"TableField".equals(referenceNode.getNodeType())|| !"String".equals(referenceNode.findAttributeValueByKey("type"))) {
					return 1;
				}
				// Both branches end with the shared value check. It returns 0 when the value names
				// the target and 2 otherwise, with the TableField array-item fallback.
				return checkPropertyValueUniformity(property, referenceNode);
			} else if ("Fixed".equals(node.findAttributeValueByKey("type"))) {
				// Fixed items accept any TableField target, whatever its type.
				if (!"TableField".equals(referenceNode.getNodeType())) {
					return 1;
				}
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				// Types other than Normal and Fixed throw, and so do property names other than
				// Field.
				throw new RuntimeException("DataTypeRelationItem[type=" + node.findAttributeByKey("type") + "]"+ "节点Property【Name="+property.getName()+"】存在关联未处理");
			}
		}
		
		throw new RuntimeException("DataTypeRelationItem节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
