/*
 * Wraps a flat node list whose first entry is the root; getId reads the root's id attribute, so an
 * empty list makes both getId and findRootNode throw.
 */
package dravedor.designer.compare.entity;

import java.util.List;

/**
 * 由GOT实体XML构建的实体，第一个节点为根节点
 */
public class Entity implements IEntity {
	private final List<Node> nodes;

	Entity(List<Node> nodes) {
		this.nodes = nodes;
	}

	@Override
	public String getId() {
		return findRootNode().getId();
	}

	@Override
	public List<Node> getNodes() {
		return nodes;
	}

	@Override
	public Node findRootNode() {
		return nodes.get(0);
	}
}
