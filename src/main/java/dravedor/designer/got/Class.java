/*
 * A GOT Class entity; creating it as New gives a root element named Class.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Class extends Entity {
	public Class(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Class(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
