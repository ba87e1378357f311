package info.dravedor.got;

import dravedor.designer.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the GOT runtime's table model: a table with its fields and indexes in order. Its
 * name is the GOT name; the database name follows DatabaseHelper.getTableName.
 */
public class Table {
	private final String tableName;
	private final List<TableField> tableFields = new ArrayList<TableField>();
	private final List<TableIndex> tableIndexs = new ArrayList<TableIndex>();

	public Table(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getGOTTableName() {
		return tableName;
	}

	public String getDBTableName() {
		return DatabaseHelper.getTableName(tableName);
	}

	public List<TableField> getTableFields() {
		return tableFields;
	}

	public TableField getTableFieldById(String fieldId) {
		return find(tableFields, TableField::getFieldId, fieldId);
	}

	public TableField getTableFieldByName(String dbFieldName) {
		return find(tableFields, TableField::getDBFieldName, dbFieldName);
	}

	/**
	 * The field just before the given one, null for the first.
	 */
	public TableField getFirstTableField(TableField field) {
		return before(tableFields, field);
	}

	public List<TableIndex> getTableIndexs() {
		return tableIndexs;
	}

	public TableIndex getTableIndexById(String indexId) {
		return find(tableIndexs, TableIndex::getIndexId, indexId);
	}

	public TableIndex getTableIndexByName(String dbIndexName) {
		return find(tableIndexs, TableIndex::getDBIndexName, dbIndexName);
	}

	static <T> T find(List<T> list, Function<T, String> key, String value) {
		for (T t : list) {
			if (key.apply(t).equals(value)) {
				return t;
			}
		}
		return null;
	}

	static <T> T before(List<T> list, T item) {
		int i = list.indexOf(item);
		return i > 0 ? list.get(i - 1) : null;
	}
}
