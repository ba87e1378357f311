/*
 * Builds a Table from a dom4j table element: fields with their Properties (missing numbers read as
 * 0; AllowNull is true unless exactly "false"), a Component field's items from the entity its
 * Extends property names, which GOTManager must know, and indexes with database column names.
 */
package info.dravedor.got.datadictionary;

import dravedor.designer.got.GOTManager;
import dravedor.designer.utils.DatabaseHelper;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import info.dravedor.got.GOTDataType;
import info.dravedor.got.Table;
import info.dravedor.got.TableField;
import info.dravedor.got.TableIndex;

import java.util.Collections;
import java.util.List;

import org.dom4j.Element;

/**
 * Stand-in for the GOT runtime's data dictionary: reads a GOT table element into a Table. A
 * Component field's items are those of its Extends DataType, looked up in the loaded GOT.
 */
public class Datadictionary {

	public Table parseTable(Element element) {
		Table table = new Table(element.attributeValue("name"));
		for (Element f : children(element, "TableFields", "TableField")) {
			GOTDataType type = GOTDataType.valueOf(f.attributeValue("type"));
			TableField field = new TableField(table, f.attributeValue("id"), f.attributeValue("name"), type,
					number(f, "StringSize"), number(f, "NumOfDecimals"), !"false".equals(value(f, "AllowNull")),
					"true".equals(value(f, "AutoIncrement")));
			if (type == GOTDataType.Component) {
				Element ext = property(f, "Extends");
				String ref = ext == null ? null : ext.attributeValue("refentityid");
				Element dataType = ref == null ? null : ObjectContainer.getInstance(GOTManager.class).getEntity(ref);
				if (dataType == null) {
					throw new ERPException(String.format("表【%s】字段【%s】的组合数据类型不存在", table.getTableName(), field.getFieldName()));
				}
				for (Element i : children(dataType, "DataTypeArray", "DataTypeArrayItem")) {
					new TableField.ArrayItem(field, i.attributeValue("id"), i.attributeValue("name"), number(i, "StringSize"));
				}
			}
		}
		for (Element i : children(element, "TableIndexs", "TableIndex")) {
			TableIndex index = new TableIndex(table, i.attributeValue("id"), i.attributeValue("name"), "true".equals(value(i, "Unique")));
			for (Element x : i.elements("TableIndexField")) {
				index.getIndexFields().add(DatabaseHelper.getDBFieldName(x.attributeValue("name")));
			}
		}
		return table;
	}

	private static List<Element> children(Element element, String group, String name) {
		Element g = element.element(group);
		return g == null ? Collections.<Element>emptyList() : g.elements(name);
	}

	private static Element property(Element node, String name) {
		for (Element p : children(node, "Properties", "Property")) {
			if (name.equals(p.elementTextTrim("Name"))) {
				return p;
			}
		}
		return null;
	}

	private static String value(Element node, String name) {
		Element p = property(node, name);
		return p == null ? null : p.elementTextTrim("Value");
	}

	private static int number(Element node, String name) {
		String v = value(node, name);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}
}
