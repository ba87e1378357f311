/*
 * Keeps one JDBC connection and turns Table, TableField, ArrayItem and TableIndex models into
 * MySQL-style DDL, and reads a table's columns and non-primary indexes back from
 * information_schema. Each SQL statement runs through execute or query, which wrap an SQLException
 * in an ERPException carrying the SQL text. Identifiers are backtick-quoted by q, with inner
 * backticks doubled, while lookup values are bound as parameters. A Component field becomes one
 * VARCHAR column per array item, named field_item, and columns added in one call are chained, each
 * AFTER the one before. beginTransaction turns autocommit off, and commit or rollback turns it
 * back on.
 */
package info.dravedor.got.database;

import dravedor.erp.framework.exception.ERPException;

import info.dravedor.got.GOTDataType;
import info.dravedor.got.Table;
import info.dravedor.got.TableField;
import info.dravedor.got.TableField.ArrayItem;
import info.dravedor.got.TableIndex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GOT runtime's database: one JDBC connection to MariaDB (MySQL dialect) that
 * reads and changes table structure. Identifiers go in backticks, values as parameters. An
 * AutoIncrement column is made the primary key when the table has none.
 */
public class Database {
	/** Column types by GOTDataType ordinal (String, Int, Decimal, Date, Time, DateTime). */
	private static final List<String> TYPES = Arrays.asList("varchar", "int", "decimal", "date", "time", "datetime");

	private final Connection connection;

	public Database(String url, String user, String password) {
		try {
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new ERPException("数据库连接失败：" + url, e);
		}
	}

	public void beginTransaction() {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new ERPException("数据库开启事务失败", e);
		}
	}

	public void commitTransaction() {
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new ERPException("数据库提交事务失败", e);
		}
	}

	public void rollbackTransaction() {
		try {
			connection.rollback();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new ERPException("数据库回滚事务失败", e);
		}
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new ERPException("数据库关闭失败", e);
		}
	}

	public boolean exitTable(String tableName) {
		return query(ResultSet::next, "SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA=DATABASE() AND TABLE_NAME=?", tableName);
	}

	public void createTable(Table table) {
		StringBuilder sql = new StringBuilder();
		for (TableField f : table.getTableFields()) {
			for (Map.Entry<String, String> c : columns(f, true).entrySet()) {
				sql.append(", ").append(q(c.getKey())).append(' ').append(c.getValue());
			}
		}
		for (TableIndex i : table.getTableIndexs()) {
			sql.append(i.isUnique() ? ", UNIQUE INDEX " : ", INDEX ").append(q(i.getDBIndexName())).append(fields(i));
		}
		execute("CREATE TABLE " + q(table.getDBTableName()) + " (" + sql.substring(2) + ")");
	}

	public void renameTable(String tableName, String newTableName) {
		execute("RENAME TABLE " + q(tableName) + " TO " + q(newTableName));
	}

	/**
	 * The table as the database holds it, with the database names as its names: its columns in
	 * order, and its indexes other than PRIMARY with their columns in order.
	 */
	public Table readerTable(String tableName) {
		Table table = new Table(tableName);
		query(rs -> {
			while (rs.next()) {
				int type = TYPES.indexOf(rs.getString(2));
				new TableField(table, rs.getString(1), rs.getString(1), type < 0 ? null : GOTDataType.values()[type],
						(int) Math.min(rs.getLong(3), Integer.MAX_VALUE), rs.getInt(4), "YES".equals(rs.getString(5)), rs.getString(6).contains("auto_increment"));
			}
			return null;
		}, "SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_SCALE, IS_NULLABLE, EXTRA FROM information_schema.COLUMNS"
				+ " WHERE TABLE_SCHEMA=DATABASE() AND TABLE_NAME=? ORDER BY ORDINAL_POSITION", tableName);
		query(rs -> {
			TableIndex index = null;
			while (rs.next()) {
				if (index == null || !index.getGOTIndexName().equals(rs.getString(1))) {
					index = new TableIndex(table, rs.getString(1), rs.getString(1), rs.getInt(2) == 0);
				}
				index.getIndexFields().add(rs.getString(3));
			}
			return null;
		}, "SELECT INDEX_NAME, NON_UNIQUE, COLUMN_NAME FROM information_schema.STATISTICS WHERE TABLE_SCHEMA=DATABASE()"
				+ " AND TABLE_NAME=? AND INDEX_NAME<>'PRIMARY' ORDER BY INDEX_NAME, SEQ_IN_INDEX", tableName);
		return table;
	}

	/**
	 * For a Component field, whether its last item column exists.
	 */
	public boolean exitColumn(TableField field) {
		String column = last(field);
		return column != null && exitColumn(field.getTable().getDBTableName(), column);
	}

	public boolean exitColumn(ArrayItem item) {
		return exitColumn(item.getTableField().getTable().getDBTableName(), column(item));
	}

	public boolean exitColumn(String tableName, String columnName) {
		return query(ResultSet::next, "SELECT 1 FROM information_schema.COLUMNS WHERE TABLE_SCHEMA=DATABASE() AND TABLE_NAME=? AND COLUMN_NAME=?",
				tableName, columnName);
	}

	/**
	 * Adds the field's column (a Component field's item columns) after the given field, or first
	 * when that is null.
	 */
	public void createColumn(TableField field, TableField after) {
		String table = field.getTable().getDBTableName();
		String position = position(last(after));
		for (Map.Entry<String, String> c : columns(field, field.isAutoIncrement() && !exitIndex(table, "PRIMARY")).entrySet()) {
			execute("ALTER TABLE " + q(table) + " ADD COLUMN " + q(c.getKey()) + " " + c.getValue() + position);
			position = position(c.getKey());
		}
	}

	public void createColumn(ArrayItem item, TableField after) {
		addItem(item, position(last(after)));
	}

	public void createColumn(ArrayItem item, ArrayItem after) {
		addItem(item, position(after == null ? null : column(after)));
	}

	public void renameColumn(TableField field, String newColumnName) {
		rename(field.getTable().getDBTableName(), field.getDBFieldName(), newColumnName);
	}

	/**
	 * Renames the item's column to newFieldName_newItemName.
	 */
	public void renameColumn(ArrayItem item, String newFieldName, String newItemName) {
		rename(item.getTableField().getTable().getDBTableName(), column(item), String.format("%s_%s", newFieldName, newItemName));
	}

	/**
	 * Gives the column the field's definition; the column name takes the field name's letter case.
	 */
	public void changeColumn(TableField field) {
		String table = field.getTable().getDBTableName();
		for (Map.Entry<String, String> c : columns(field, field.isAutoIncrement() && !exitIndex(table, "PRIMARY")).entrySet()) {
			execute("ALTER TABLE " + q(table) + " CHANGE COLUMN " + q(c.getKey()) + " " + q(c.getKey()) + " " + c.getValue());
		}
	}

	public void changeColumn(ArrayItem item) {
		execute("ALTER TABLE " + q(item.getTableField().getTable().getDBTableName()) + " MODIFY COLUMN " + q(column(item)) + " "
				+ definition(item.getTableField(), item.getMax_length(), false));
	}

	public void dropColumn(TableField field) {
		for (String column : columns(field, false).keySet()) {
			dropColumn(field.getTable().getDBTableName(), column);
		}
	}

	public void dropColumn(String tableName, String columnName) {
		execute("ALTER TABLE " + q(tableName) + " DROP COLUMN " + q(columnName));
	}

	public boolean exitIndex(TableIndex index) {
		return exitIndex(index.getTable().getDBTableName(), index.getDBIndexName());
	}

	public boolean exitIndex(String tableName, String indexName) {
		return query(ResultSet::next, "SELECT 1 FROM information_schema.STATISTICS WHERE TABLE_SCHEMA=DATABASE() AND TABLE_NAME=? AND INDEX_NAME=?",
				tableName, indexName);
	}

	public void createIndex(TableIndex index) {
		execute("ALTER TABLE " + q(index.getTable().getDBTableName()) + (index.isUnique() ? " ADD UNIQUE INDEX " : " ADD INDEX ")
				+ q(index.getDBIndexName()) + fields(index));
	}

	public void dropIndex(TableIndex index) {
		dropIndex(index.getTable().getDBTableName(), index.getDBIndexName());
	}

	public void dropIndex(String tableName, String indexName) {
		execute("ALTER TABLE " + q(tableName) + " DROP INDEX " + q(indexName));
	}

	public long getRowCount(String tableName) {
		return query(rs -> rs.next() ? rs.getLong(1) : 0L, "SELECT COUNT(*) FROM " + q(tableName));
	}

	/**
	 * The length of the longest value stored in the column, 0 when none.
	 */
	public int maximumLength(String tableName, String columnName) {
		return query(rs -> rs.next() ? rs.getInt(1) : 0, "SELECT MAX(CHAR_LENGTH(" + q(columnName) + ")) FROM " + q(tableName));
	}

	/**
	 * The most decimals, trailing zeros left out, of a value stored in the column.
	 */
	public int maximumScale(String tableName, String columnName) {
		return query(rs -> rs.next() ? rs.getInt(1) : 0, "SELECT MAX(CHAR_LENGTH(TRIM(TRAILING '0' FROM SUBSTRING_INDEX(SUBSTRING_INDEX(CONCAT("
				+ q(columnName) + ", '.'), '.', 2), '.', -1)))) FROM " + q(tableName));
	}

	/**
	 * The field's columns by name with their definitions: one, or for a Component field one per
	 * item. key adds PRIMARY KEY to an AutoIncrement column.
	 */
	private Map<String, String> columns(TableField field, boolean key) {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		if (field.getDataType() == GOTDataType.Component) {
			for (ArrayItem item : field.getArrayItems()) {
				columns.put(column(item), definition(field, item.getMax_length(), false));
			}
		} else {
			columns.put(field.getDBFieldName(), definition(field, field.getMax_length(), key));
		}
		return columns;
	}

	/**
	 * An array item's column is a VARCHAR of the item's length, with its field's nullability.
	 */
	private String definition(TableField field, int length, boolean key) {
		GOTDataType type = field.getDataType() == GOTDataType.Component ? GOTDataType.String : field.getDataType();
		String sql = TYPES.get(type.ordinal());
		if (type == GOTDataType.String) {
			sql += "(" + length + ")";
		} else if (type == GOTDataType.Decimal) {
			sql += "(32," + field.getScale() + ")";
		}
		if (field.isAutoIncrement()) {
			return sql + " NOT NULL AUTO_INCREMENT" + (key ? " PRIMARY KEY" : "");
		}
		return sql + (field.isAllowNull() ? " NULL" : " NOT NULL");
	}

	private void addItem(ArrayItem item, String position) {
		execute("ALTER TABLE " + q(item.getTableField().getTable().getDBTableName()) + " ADD COLUMN " + q(column(item)) + " "
				+ definition(item.getTableField(), item.getMax_length(), false) + position);
	}

	private void rename(String tableName, String columnName, String newColumnName) {
		execute("ALTER TABLE " + q(tableName) + " RENAME COLUMN " + q(columnName) + " TO " + q(newColumnName));
	}

	private static String column(ArrayItem item) {
		return String.format("%s_%s", item.getTableField().getDBFieldName(), item.getItemName());
	}

	/**
	 * The column a field's columns end with: a Component field's last item, or when it has none
	 * the field before it; null for none.
	 */
	private static String last(TableField field) {
		if (field == null) {
			return null;
		} else if (field.getDataType() != GOTDataType.Component) {
			return field.getDBFieldName();
		}
		List<ArrayItem> items = field.getArrayItems();
		return items.isEmpty() ? last(field.getTable().getFirstTableField(field)) : column(items.get(items.size() - 1));
	}

	private static String position(String afterColumn) {
		return afterColumn == null ? " FIRST" : " AFTER " + q(afterColumn);
	}

	private static String fields(TableIndex index) {
		StringBuilder sql = new StringBuilder();
		for (String f : index.getIndexFields()) {
			sql.append(sql.length() == 0 ? " (" : ", ").append(q(f));
		}
		return sql.append(")").toString();
	}

	private static String q(String identifier) {
		return "`" + identifier.replace("`", "``") + "`";
	}

	private void execute(String sql) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.execute();
		} catch (SQLException e) {
			throw new ERPException("执行SQL错误：" + sql, e);
		}
	}

	private interface Reader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private <T> T query(Reader<T> reader, String sql, Object... parameters) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				return reader.read(rs);
			}
		} catch (SQLException e) {
			throw new ERPException("执行SQL错误：" + sql, e);
		}
	}
}
