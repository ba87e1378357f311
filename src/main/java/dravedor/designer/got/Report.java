/*
 * A GOT Report entity; creating it as New gives a root element named Report.
 */
package dravedor.designer.got;

import org.dom4j.Document;

public class Report extends Entity {
	public Report(EntityOperation operation, String entityId) {
		super(operation, entityId);
	}

	public Report(EntityOperation operation, Document document) {
		super(operation, document);
	}
}
