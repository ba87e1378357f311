package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: TableFieldNodeReferenceUniformity
 * 功    能：TableField一致性扫描
 * 		
 */
public class TableFieldNodeReferenceUniformity extends AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		/*****************************************************************
		 * Property 
		 * Name=Extends Type=Attribute refentityid(实体Id)
		 *****************************************************************/
		if ("Extends".equals(property.getName())) {
			// Extends must point at a DataType or an Enum. Any other property name throws.
			if (!"DataType".equals(referenceNode.getNodeType()) && !"Enum".equals(referenceNode.getNodeType())) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		}
		throw new RuntimeException("TableField节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
