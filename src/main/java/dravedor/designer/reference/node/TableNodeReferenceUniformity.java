/*
 * Validates the references of a Table node: DefaultOrderBy and ClusterIndex must point to a
 * TableIndex and LineNumFilter to a TableField, and a matching target then has its value compared
 * by the inherited check. Other targets return 1, and other property names throw.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

public class TableNodeReferenceUniformity extends AbstraceNodeReferenceUniformity{

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode){
		if("DefaultOrderBy".equals(property.getName())){
			if ("TableIndex".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		}else if("ClusterIndex".equals(property.getName())){
			Property enabledProperty = referenceNode.findPropertyByName("Enabled");
			// A cluster index must also be enabled, so a missing Enabled property, or any value
			// other than exactly true (such as TRUE), returns 1.
			if ("TableIndex".equals(referenceNode.getNodeType()) && enabledProperty != null && "true".equals(enabledProperty.getValue())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		}else if("LineNumFilter".equals(property.getName())){
			if("TableField".equals(referenceNode.getNodeType())){
				return checkPropertyValueUniformity(property, referenceNode);
			}else{
				return 1;
			}
		}else{
			throw new RuntimeException("Table节点Property【Name="+property.getName()+"】存在关联未处理");
		}
	}
}
