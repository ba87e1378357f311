/*
 * Checks the RefDataType reference of DataTypeArrayItem nodes. The target must be a DataType that
 * is not of type Component, else the result is 1; after that, the value check decides between 0
 * and 2.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: DataTypeArrayItemNodeReferenceUniformity
 * 功    能：DataTypeArrayItem一致性扫描
 * 		
 */
public class DataTypeArrayItemNodeReferenceUniformity extends AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		/*****************************************************************
		 * Property 
		 * Name=RefDataType Type=Attribute refentityid(实体Id)
		 * refinnerid(实体下面节点Id)
		 *****************************************************************/
		if ("RefDataType".equals(property.getName())) {
			if (!"DataType".equals(referenceNode.getNodeType())||"Component".equals(referenceNode.findAttributeValueByKey("type"))) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		}
        // Any other property name throws, and the scan does not catch it on its innerid and
        // refinnerid paths.
        throw new RuntimeException("DataTypeArrayItem节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
