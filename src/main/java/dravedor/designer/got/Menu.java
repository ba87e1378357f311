/*
 * A GOT Menu entity; creating it as New gives a root element named Menu.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Menu extends Entity {
	public Menu(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Menu(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
