package dravedor.designer.compare.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 
 * 文件名称: XMLParser
 * 功    能：解析GOT实体XML元素为节点
 */
public class XMLParser {
	
	/**
	 * 
	 * 描述:解析Element为Node
	 * @param @param element
	 * @param @return
	 * @return Node
	 */
	public Node parserNode(Element element){
		// 构建基础NODE
		Node node = new Node();
		// The node keeps its element, for getElement.
		node.setElement(element);
		node.setNodeType(element.getName());
		// The identifier is the element name plus its id. "TableField" with id "7" gives
		// "TableField7"; a missing or empty id gives just "TableField".
		node.setIdentifier(computeIdentifier(element));
		node.setAttributes(parserAttribute(element.attributes()));
		
		// 解析property
		Element properties_element = element.element("Properties");
		// Without a Properties child, the node keeps an empty property list.
		if(properties_element != null) node.setPropertys( parserPropertys(properties_element));
		
		return node;
	}
	
	
	/**
	 * 
	 * 描述:解析Attribute
	 * @param @param attributes
	 * @param @return
	 * @return List<Attribute>
	 */
	private List<Attribute> parserAttribute(List<?> attributes){
		List<Attribute> attributeList = new ArrayList<Attribute>();
		for(int i = 0;i<attributes.size();i++){
			Object obj = attributes.get(i);
			// Non-attribute entries in the list are ignored.
			if(obj instanceof org.dom4j.Attribute){
				org.dom4j.Attribute attribute_element = (org.dom4j.Attribute) obj;
				attributeList.add(new Attribute(attribute_element.getName(), attribute_element.getValue()));
			}
		}
		return attributeList;
	}
	
	/**
	 * 
	 * 描述:解析Property
	 * @param @param properties
	 * @param @return
	 * @return List<Property>
	 */
	private List<Property> parserPropertys(Element properties){
		List<Property> propertys = new ArrayList<Property>();
		List<Element> propertyElements = properties.elements("Property");
		for (Element property_element : propertyElements) {
			propertys.add(new Property(property_element.elementTextTrim("Name"), property_element.elementTextTrim("Value"),parserAttribute(property_element.attributes())));
		}
		return propertys;
	}

	private String computeIdentifier(Element element) {
		String id = element.attributeValue("id");
		if (id != null && !"".equals(id)) {
			return new StringBuilder().append(element.getName()).append(id).toString();
		}
		return element.getName();
	}
}
