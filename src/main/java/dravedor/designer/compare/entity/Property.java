/*
 * Holds one property of a node: a name, a value and the property element's XML attributes, looked
 * up through Attribute's helpers by exact name, null on no match.
 */
package dravedor.designer.compare.entity;

import java.util.List;

/**
 * 节点的属性：Properties/Property的Name、Value及其XML属性
 */
public class Property {
	private final String name;
	private final String value;
	private final List<Attribute> attributes;

	public Property(String name, String value, List<Attribute> attributes) {
		this.name = name;
		this.value = value;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Attribute getAttribute(String key) {
		return Attribute.find(attributes, key);
	}

	public String findAttributeValueByKey(String key) {
		return Attribute.findValue(attributes, key);
	}
}
