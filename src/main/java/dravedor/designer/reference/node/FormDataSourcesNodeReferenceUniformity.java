/*
 * Validates the references of a FormDataSources node: ReturnTable must point to a FormDataSource
 * and ReturnField to a TableField, and a matching target then has its value compared by the
 * inherited check. A wrong target type returns 1, and any other property name throws a
 * RuntimeException.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * FormDataSources节点关联有效性校验验处理
 */
public class FormDataSourcesNodeReferenceUniformity extends
		AbstraceNodeReferenceUniformity {

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		if ("ReturnTable".equals(property.getName())) {
			if ("FormDataSource".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		} else if ("ReturnField".equals(property.getName())) {
			if ("TableField".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		} else {
			throw new RuntimeException("FormDataSources节点Property【Name="
					+ property.getName() + "】存在关联未处理");
		}
	}

}
