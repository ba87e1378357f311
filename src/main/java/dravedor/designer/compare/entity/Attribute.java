/*
 * Holds one XML attribute as a name and value pair, with static lookups by exact name over a list
 * of them that Node and Property both use.
 */
package dravedor.designer.compare.entity;

import java.util.List;

/**
 * 节点或属性上的XML属性
 */
public class Attribute {
	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Gives null when no attribute has the name.
	 */
	static Attribute find(List<Attribute> attributes, String name) {
		for (Attribute attribute : attributes) {
			// The match is exact and case-sensitive; with duplicate names, the first in list order
			// wins.
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	static String findValue(List<Attribute> attributes, String name) {
		Attribute attribute = find(attributes, name);
		return attribute == null ? null : attribute.getValue();
	}
}
