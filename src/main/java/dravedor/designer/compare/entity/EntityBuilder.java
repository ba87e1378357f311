/*
 * Turns a GOT entity element into a comparison Entity by walking the element tree depth-first and
 * parsing each element into a Node, so the root lands first as Entity expects.
 */
package dravedor.designer.compare.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 由GOT实体XML构建比较用实体
 */
public class EntityBuilder {
	private static final EntityBuilder instance = new EntityBuilder();

	private final XMLParser parser = new XMLParser();

	public static EntityBuilder getInstance() {
		return instance;
	}

	public IEntity builder(Element entityElement) {
		return new Entity(addNodes(entityElement, new ArrayList<Node>()));
	}

	/**
	 * Every element outside a Properties block is a node, in document order.
	 */
	private List<Node> addNodes(Element element, List<Node> nodes) {
		nodes.add(parser.parserNode(element));
		for (Element child : element.elements()) {
			// Skipping Properties keeps property blocks out of the node list; XMLParser reads them
			// into their parent node instead.
			if (!"Properties".equals(child.getName())) {
				addNodes(child, nodes);
			}
		}
		return nodes;
	}
}
