/*
 * Checks DataTypeRelation references by property name: Table must target a Table node, Field and
 * FilterField a TableField, and RefMenuItem a MenuItem. A wrong target type returns 1, a right one
 * goes to the value check for 0 or 2, and any other property name throws.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: DataTypeRelationNodeReferenceUniformity
 * 功    能：DataTypeRelationNodeReferenceUniformity一致性扫描
 * 		
 */
public class DataTypeRelationNodeReferenceUniformity extends AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		/***********************************************************************************************
		 * DataTypeRelation.Extends
		 * Property Name=Table Type=Guid refentityid(实体表)
		 * Property Name=Field Type=Attribute refentityid(实体字段)
		 * Property Name=FilterField Type=
		 * refinnerid(实体表)
		 * Property Name=RefMenuItem Type=Attribute refentityid(实体表)
		 ***********************************************************************************************/
		if ("Table".equals(property.getName())) {
			if (!"Table".equals(referenceNode.getNodeType())) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		} else if ("Field".equals(property.getName())) {
			if (!"TableField".equals(referenceNode.getNodeType())) {
				return 1;
			}
			// For Field and FilterField targets, the value check also accepts fieldName.itemName
			// when the field extends a Component DataType, as in Amount.Currency.
			return checkPropertyValueUniformity(property, referenceNode);
		} else if ("RefMenuItem".equals(property.getName())) {
			if (!"MenuItem".equals(referenceNode.getNodeType())) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		} else if("FilterField".equals(property.getName())){
			if (!"TableField".equals(referenceNode.getNodeType())) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		}
		// The exception carries the property name; the scan catches it only on its root-node path.
		throw new RuntimeException("DataTypeRelation节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
