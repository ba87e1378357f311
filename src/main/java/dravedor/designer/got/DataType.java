/*
 * A GOT DataType entity; creating it as New gives a root element named DataType.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class DataType extends Entity {
	public DataType(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public DataType(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
