/*
 * Checks the FieldGroup reference of FormDataSourceFieldGroup nodes. The target must be a
 * TableFieldGroup, else the result is 1; then the value check returns 0 when the value equals the
 * group's name attribute, and 2 otherwise.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: FormDataSourceFieldGroupNodeReferenceUniformity
 * 功    能：FormDataSourceFieldGroupNodeReferenceUniformity一致性扫描
 * 		
 */
public class FormDataSourceFieldGroupNodeReferenceUniformity extends AbstraceNodeReferenceUniformity{

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		/**********************************************************************************
		 * FormDataSourceField.FieldGroup
		 * Property  Type=Attribute Name=FieldGroup / refinnerid(元数据字段)
		 *********************************************************************************/
		if("FieldGroup".equals(property.getName())){
			if (!"TableFieldGroup".equals(referenceNode.getNodeType())) {
				return 1;
			}
			return checkPropertyValueUniformity(property, referenceNode);
		}
		// Any other property name throws instead of returning a code.
		throw new RuntimeException("FormDataSourceFieldGroup节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
