/*
 * Checks DataType references. For Extends, Enum types follow their Source property to require an
 * Enum or DataType target. Other types require a DataType target of the same type, and String and
 * Decimal types must also match StringSize (3) or NumOfDecimals (4). A FormLookup on a String type
 * must target a Form. Wrong targets give 1, and unhandled combinations throw.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;

/**
 * 
 * 文件名称: DataTypeNodeReferenceUniformity
 * 功    能：DataTypeNodeReferenceUniformity一致性扫描
 * 		
 */
public class DataTypeNodeReferenceUniformity extends AbstraceNodeReferenceUniformity {

	/**
	 * 
	 * 描述:一致性检测实现 @see AbstraceNodeReferenceUniformity
	 */
	@Override
	public int referenceUniformityCheck(Node node,Property property, Node referenceNode) {
		String rnodeType = referenceNode.getNodeType();
		/*********************************************************************************************
		 * DataType
		 * Property.Name=Extends,Attribute.type=String/Decimal  Type=Attribute refentityid(实体Id)
		 * refinnerid(实体下面节点Id)
		 *********************************************************************************************/
		if ("Extends".equals(property.getName())) {
			/** 
			 * Attibute 处理
			 */
			String type = node.findAttributeByKey("type").getValue();
			// A Source other than Enum or DataType throws. A valid Source with the wrong target
			// type falls through to 1.
			if ("Enum".equals(type)) {
				String source = node.findPropertyValueByName("Source");
				if ("Enum".equals(source)) {
					if ("Enum".equals(rnodeType)) {
						return checkPropertyValueUniformity(property, referenceNode);
					}
				} else if("DataType".equals(source)){
					if ("DataType".equals(rnodeType)) {
						return checkPropertyValueUniformity(property, referenceNode);
					}
				}else{
					throw new RuntimeException("DataType[" + node.findPropertyValueByName("Source") + "]"+ "节点Property【Name="+property.getName()+"】存在关联未处理");
				}
			} else {
				if ("DataType".equals(rnodeType)&& type.equals(referenceNode.findAttributeValueByKey("type"))) {
					if ("String".equals(node.findAttributeValueByKey("type"))) {
						if ("Extends".equals(property.getName())) {
							// Example: a String type with StringSize 50 extending one with
							// StringSize 100 returns 3 before the name check runs. Both nodes need
							// a StringSize value.
							if (!node.findPropertyValueByName("StringSize").equals(referenceNode.findPropertyValueByName("StringSize"))) {
								return 3;
							}
						}
					}else if ("Decimal".equals(node.findAttributeValueByKey("type"))){
						if ("Extends".equals(property.getName())) {
							if (!node.findPropertyValueByName("NumOfDecimals").equals(referenceNode.findPropertyValueByName("NumOfDecimals"))) {
								return 4;
							}
						}
					}
					// Matching sizes, and types other than String and Decimal, reach the value
					// check, giving 0 or 2.
					return checkPropertyValueUniformity(property, referenceNode);
				}
			}
			return 1;
		/***************************************************************************************************
		 * Property.Name=FormLookup,Attribute.type=String Type=Attribute refentityid(实体Id)
		 * refinnerid(实体下面节点Id)
		 ***************************************************************************************************/
		} else if ("FormLookup".equals(property.getName())) {
			// FormLookup is only handled for String types; any other type throws.
			if ("String".equals(node.findAttributeValueByKey("type"))) {
				if ("Form".equals(rnodeType)) {
					return checkPropertyValueUniformity(property, referenceNode);
				}
				return 1;
			} else {
				throw new RuntimeException("DataType[" + node.findAttributeByKey("type") + "]"+ "节点Property【Name="+property.getName()+"】存在关联未处理");
			}
		}
		throw new RuntimeException("DataType节点Property【Name="+property.getName()+"】存在关联未处理");
	}

}
