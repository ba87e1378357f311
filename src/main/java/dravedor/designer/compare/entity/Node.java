/*
 * Holds one parsed element of an entity: its element name as node type, its XML attributes, the
 * Name/Value properties of its Properties child, and the element itself. Attribute and property
 * lookups are linear scans by exact name that give null when nothing matches.
 */
package dravedor.designer.compare.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 实体的节点：Properties之外的每个XML元素
 */
public class Node {
	private String nodeType;
	private String identifier;
	/**
	 * Both lists start empty, so lookups work on a node whose setters were never called; the
	 * setters replace the lists by reference.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();
	private List<Property> propertys = new ArrayList<Property>();
	private Element element;

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Property> getPropertys() {
		return propertys;
	}

	public void setPropertys(List<Property> propertys) {
		this.propertys = propertys;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * The node's id attribute.
	 */
	public String getId() {
		return findAttributeValueByKey("id");
	}

	public String getName() {
		return findAttributeValueByKey("name");
	}

	public Attribute findAttributeByKey(String key) {
		return Attribute.find(attributes, key);
	}

	public String findAttributeValueByKey(String key) {
		return Attribute.findValue(attributes, key);
	}

	/**
	 * Gives null when the node has no property of the name.
	 */
	public Property findPropertyByName(String name) {
		for (Property property : propertys) {
			// Calling equals on the argument skips a property with a null name, but a null
			// argument throws.
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}

	public String findPropertyValueByName(String name) {
		Property property = findPropertyByName(name);
		return property == null ? null : property.getValue();
	}
}
