/*
 * A GOT Table entity; creating it as New gives a root element named Table.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Table extends Entity {
	public Table(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Table(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
