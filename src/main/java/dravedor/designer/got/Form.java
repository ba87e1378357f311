/*
 * A GOT Form entity; creating it as New gives a root element named Form.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Form extends Entity {
	public Form(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Form(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
