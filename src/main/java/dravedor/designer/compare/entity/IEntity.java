package dravedor.designer.compare.entity;

import java.util.List;

/**
 * 用于一致性比较的实体
 */
public interface IEntity {
	String getId();

	/**
	 * The root node, then every node below it in document order.
	 */
	List<Node> getNodes();

	Node findRootNode();
}
