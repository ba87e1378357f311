/*
 * A GOT MenuItem entity; creating it as New gives a root element named MenuItem.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class MenuItem extends Entity {
	public MenuItem(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public MenuItem(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
