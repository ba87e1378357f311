/*
 * A GOT Enum entity; creating it as New gives a root element named Enum.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Enum extends Entity {
	public Enum(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Enum(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
