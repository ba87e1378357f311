/*
 * Validates the DataSource and TitleDataSource references of a FormDesign node, both of which must
 * point to a FormDataSource. A matching target has its property value compared by the inherited
 * check, another target type returns 1, and any other property name throws.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * FormDesign节点关联有效性校验验处理
 */
public class FormDesignNodeReferenceUniformity extends AbstraceNodeReferenceUniformity{

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode){
		if("DataSource".equals(property.getName())){
			if("FormDataSource".equals(referenceNode.getNodeType())){
				return checkPropertyValueUniformity(property, referenceNode);
			}else{
				return 1;
			}
		}else if("TitleDataSource".equals(property.getName())){
			if("FormDataSource".equals(referenceNode.getNodeType())){
				return checkPropertyValueUniformity(property, referenceNode);
			}else{
				return 1;
			}
		}else{
			throw new RuntimeException("FormDesign节点Property【Name="+property.getName()+"】存在关联未处理");
		}
	}

}
