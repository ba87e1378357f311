package info.dravedor.got;

import dravedor.designer.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GOT runtime's table field; a new field joins its table's field list. A
 * Component field has no column of its own: each array item is a column named field_item.
 */
public class TableField {
	private final Table table;
	private final String fieldId;
	private final String fieldName;
	private final GOTDataType dataType;
	private final int max_length;
	private final int scale;
	private final boolean allowNull;
	private final boolean autoIncrement;
	private final List<ArrayItem> arrayItems = new ArrayList<ArrayItem>();

	public TableField(Table table, String fieldId, String fieldName, GOTDataType dataType, int max_length, int scale,
			boolean allowNull, boolean autoIncrement) {
		this.table = table;
		this.fieldId = fieldId;
		this.fieldName = fieldName;
		this.dataType = dataType;
		this.max_length = max_length;
		this.scale = scale;
		this.allowNull = allowNull;
		this.autoIncrement = autoIncrement;
		table.getTableFields().add(this);
	}

	public Table getTable() {
		return table;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getGOTFieldName() {
		return fieldName;
	}

	public String getDBFieldName() {
		return DatabaseHelper.getDBFieldName(fieldName);
	}

	public GOTDataType getDataType() {
		return dataType;
	}

	public int getMax_length() {
		return max_length;
	}

	public int getScale() {
		return scale;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public List<ArrayItem> getArrayItems() {
		return arrayItems;
	}

	public ArrayItem getArrayItemById(String itemId) {
		return Table.find(arrayItems, ArrayItem::getItemId, itemId);
	}

	/**
	 * The item just before the given one, null for the first.
	 */
	public ArrayItem getFirstArrayItem(ArrayItem item) {
		return Table.before(arrayItems, item);
	}

	/**
	 * One item of a Component field; a new item joins its field's item list.
	 */
	public static class ArrayItem {
		private final TableField tableField;
		private final String itemId;
		private final String itemName;
		private final int max_length;

		public ArrayItem(TableField tableField, String itemId, String itemName, int max_length) {
			this.tableField = tableField;
			this.itemId = itemId;
			this.itemName = itemName;
			this.max_length = max_length;
			tableField.arrayItems.add(this);
		}

		public TableField getTableField() {
			return tableField;
		}

		public String getItemId() {
			return itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public int getMax_length() {
			return max_length;
		}
	}
}
