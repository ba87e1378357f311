/*
 * Runs DatabaseHelper against a live MariaDB over JDBC. Each test starts DesignerServer on a
 * folder whose dravedor.xml carries the database settings and whose dev layer holds an Address
 * Component DataType and the DhCust table 3020001. Table definitions are built as XML strings by
 * table, field, index and item, then passed to alterTable or synchronizeTable. The result is read
 * back from information_schema as one string of columns and indexes. The Before and After hooks
 * drop DhCust and DhCustomer, so each test meets a schema without them.
 */
package dravedor.designer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dravedor.designer.TestDravedor;
import dravedor.designer.core.DesignerServer;
import dravedor.designer.got.GOTManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.dom4j.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs DatabaseHelper against the MariaDB named by DRAVEDOR_DB_URL, DRAVEDOR_DB_USER and
 * DRAVEDOR_DB_PASSWORD (defaults: the dravedor_test database that .ci/run makes).
 */
public class DatabaseHelperTest {
	/**
	 * Settings come from the environment, with fallbacks to the local test database.
	 */
	private static final String URL = env("DRAVEDOR_DB_URL", "jdbc:mariadb://localhost:3306/dravedor_test");
	private static final String USER = env("DRAVEDOR_DB_USER", "dravedor");
	private static final String PASSWORD = env("DRAVEDOR_DB_PASSWORD", "dravedor");

	/**
	 * AMOUNT's dotted name shows that a dot becomes $ in the column name, and ADDRESS is a
	 * Component that expands into one column per Address item.
	 */
	private static final String ID = field("1", "Id", "Int", "AutoIncrement=true");
	private static final String ACCOUNT = field("2", "AccountNum", "String", "StringSize=20", "AllowNull=false");
	private static final String AMOUNT = field("3", "x.Amount", "Decimal", "NumOfDecimals=4");
	private static final String ADDRESS = field("4", "Address", "Component", "Extends=Address");
	private static final String ACCOUNT_IDX = index("1", "AccountIdx", true, "AccountNum");
	/**
	 * BASE is also the content of the DhCust file, so base() returns its parsed element.
	 */
	private static final String BASE = table(ID + ACCOUNT + AMOUNT + ADDRESS, ACCOUNT_IDX + index("2", "AmountIdx", false, "x.Amount"));

	@Before
	public void start() throws Exception {
		// Dropped before the start so that the first alterTable does not find an existing DhCust.
		sql("DROP TABLE IF EXISTS DhCust");
		DesignerServer.start(TestDravedor.folder("dravedor.xml", "<Dravedor currentLayer=\"dev\"><Layer name=\"sys\" deployment=\"Binary\"/>"
				+ "<Layer name=\"dev\" deployment=\"Source\"/><Database url=\"" + URL + "\" user=\"" + USER + "\" password=\"" + PASSWORD + "\"/></Dravedor>",
				"layers/dev/got/Ids.xml", "<Ids><Id type=\"Table\" next=\"3020002\"/></Ids>",
				"layers/dev/got/datadictionary/datatypes/Address.xml", "<DataType id=\"2020001\" name=\"Address\" type=\"Component\"><DataTypeArray>"
						+ item("1", "City", 30) + item("2", "Street", 40) + "</DataTypeArray></DataType>",
				"layers/dev/got/datadictionary/tables/DhCust.xml", BASE));
	}

	@After
	public void stop() throws Exception {
		DesignerServer.stop();
		// DhCustomer exists only after the test that renames the table, so both are dropped.
		sql("DROP TABLE IF EXISTS DhCust, DhCustomer");
	}

	@Test
	public void alterTableWithoutOriginalCreatesTable() throws Exception {
		// With no original element, alterTable creates the table. The AutoIncrement Id becomes the
		// primary key, AllowNull=false gives NO, and NumOfDecimals 4 gives decimal(32,4). Address
		// splits into Address_City varchar(30) and Address_Street varchar(40), taken from the item
		// sizes.
		DatabaseHelper.alterTable(base(), null);
		// In the index part the middle number is NON_UNIQUE, so AccountIdx (Unique true) shows 0
		// and AmountIdx shows 1.
		assertEquals("Id int(11) NO auto_increment, AccountNum varchar(20) NO, x$Amount decimal(32,4) YES, Address_City varchar(30) YES,"
				+ " Address_Street varchar(40) YES | AccountIdx 0 AccountNum, AmountIdx 1 x$Amount, PRIMARY 0 Id", schema());
	}

	@Test
	public void alterTableAppliesChangedDefinition() throws Exception {
		DatabaseHelper.alterTable(base(), null);
		sql("INSERT INTO DhCust (AccountNum) VALUES ('A1')");
		// The new definition renames the table to DhCustomer and field 2 to AcctNum, widens
		// AcctNum to 30, drops x.Amount, adds Note and two more Address copies, and reorders the
		// columns. AccountIdx becomes non-unique over two fields, AmountIdx is dropped and NoteIdx
		// is added.
		String changed = table("DhCustomer", field("7", "Ship", "Component", "Extends=Address") + ID + field("2", "AcctNum", "String", "StringSize=30", "AllowNull=false")
				+ field("5", "Note", "String", "StringSize=10") + ADDRESS + field("6", "Bill", "Component", "Extends=Address"),
				index("1", "AccountIdx", false, "AcctNum", "Note") + index("3", "NoteIdx", true, "Note"));
		DatabaseHelper.alterTable(Dom4jUtils.parserElement(changed), base());
		// DhCust is gone after the rename, so both halves of its schema string are empty.
		assertEquals(" | ", schema());
		assertEquals("Ship_City varchar(30) YES, Ship_Street varchar(40) YES, Id int(11) NO auto_increment, AcctNum varchar(30) NO, Note varchar(10) YES,"
				+ " Address_City varchar(30) YES, Address_Street varchar(40) YES, Bill_City varchar(30) YES, Bill_Street varchar(40) YES"
				+ " | AccountIdx 1 AcctNum, AccountIdx 1 Note, NoteIdx 0 Note, PRIMARY 0 Id", schema("DhCustomer"));
		// Field 2 keeps its id through the rename, and the row's A1 is still there.
		assertEquals("A1", sql("SELECT AcctNum FROM DhCustomer"));
	}

	@Test
	public void synchronizeTableAddsResizesAndDrops() throws Exception {
		DatabaseHelper.alterTable(base(), null);
		// Changes the live table outside the definition: Address_Street is dropped and a NOT NULL
		// Memo date is added, so synchronizeTable has differences to reconcile.
		sql("INSERT INTO DhCust (AccountNum, `x$Amount`) VALUES ('A1', 1.25)");
		sql("ALTER TABLE DhCust DROP COLUMN Address_Street, ADD COLUMN Memo DATE NOT NULL AFTER `x$Amount`");
		// synchronizeTable takes no original and compares the definition with the live columns.
		// AccountNum grows to 25 and x.Amount drops to 2 decimals, which 1.25 fits. Memo becomes
		// nullable, Note and Address_Street are added, AmountIdx is dropped and MemoIdx is added.
		DatabaseHelper.synchronizeTable(Dom4jUtils.parserElement(table(ID + field("2", "AccountNum", "String", "StringSize=25", "AllowNull=false")
				+ field("3", "x.Amount", "Decimal", "NumOfDecimals=2") + field("5", "Memo", "Date") + field("6", "Note", "String", "StringSize=10")
				+ ADDRESS, ACCOUNT_IDX + index("3", "MemoIdx", false, "Memo"))));
		assertEquals("Id int(11) NO auto_increment, AccountNum varchar(25) NO, x$Amount decimal(32,2) YES, Memo date YES, Note varchar(10) YES,"
				+ " Address_City varchar(30) YES, Address_Street varchar(40) YES | AccountIdx 0 AccountNum, MemoIdx 1 Memo, PRIMARY 0 Id", schema());
	}

	@Test
	public void refusalsComeBackAsERPException() throws Exception {
		DatabaseHelper.alterTable(base(), null);
		// Creating DhCust again is refused because it exists; the helper's ERPException carries a
		// cause, and refusal joins both messages.
		assertEquals("数据库表DhCust结构调整错误: 表已经存在数据库【DhCust】", refusal(() -> DatabaseHelper.alterTable(base(), null)));
		sql("INSERT INTO DhCust (AccountNum, `x$Amount`) VALUES ('A1234', 1.25)");
		// Adding a NOT NULL Date field is refused once the table holds a row.
		assertEquals("数据库表【DhCust】新增【Date】类型字段【Due】不允许为空，但数据库表已存在数据导致无法新增字段",
				refusal(() -> DatabaseHelper.alterTable(Dom4jUtils.parserElement(table(ID + ACCOUNT + field("5", "Due", "Date", "AllowNull=false"), "")), base())));
		// Shrinking AccountNum to 2 is refused because the stored A1234 is longer, and one decimal
		// is refused because 1.25 needs two.
		assertEquals("表【DhCust】字段【AccountNum】数据库数据长度大于2导致数据溢出，无法同步", refusal(() -> DatabaseHelper.synchronizeTable(
				Dom4jUtils.parserElement(table(field("2", "AccountNum", "String", "StringSize=2", "AllowNull=false"), "")))));
		assertEquals("表【DhCust】字段【x.Amount】数据库数据精度长度大于1导致数据溢出，无法同步", refusal(() -> DatabaseHelper.synchronizeTable(
				Dom4jUtils.parserElement(table(field("3", "x.Amount", "Decimal", "NumOfDecimals=1"), "")))));
	}

	/**
	 * The job must throw ERPException; its message and, when present, the cause's message are
	 * joined with ': ', and a job that returns normally fails the test.
	 */
	private static String refusal(Runnable job) {
		try {
			job.run();
		} catch (ERPException e) {
			return e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getMessage());
		}
		fail("no refusal");
		return null;
	}

	private static Element base() {
		return ObjectContainer.getInstance(GOTManager.class).getEntity("3020001");
	}

	private static String schema() throws SQLException {
		return schema("DhCust");
	}

	private static String schema(String table) throws SQLException {
		// Columns come in ordinal order, and index columns are ordered by index name and then by
		// position; the two parts are joined by ' | '.
		String where = " WHERE TABLE_SCHEMA=DATABASE() AND TABLE_NAME='" + table + "' ORDER BY ";
		return sql("SELECT TRIM(CONCAT_WS(' ',COLUMN_NAME,COLUMN_TYPE,IS_NULLABLE,EXTRA)) FROM information_schema.COLUMNS" + where + "ORDINAL_POSITION")
				+ " | " + sql("SELECT CONCAT_WS(' ',INDEX_NAME,NON_UNIQUE,COLUMN_NAME) FROM information_schema.STATISTICS" + where + "INDEX_NAME,SEQ_IN_INDEX");
	}

	/**
	 * Runs one statement; a query's first column comes back joined by ", ".
	 */
	private static String sql(String sql) throws SQLException {
		// JDBC connections start in auto-commit mode, so each statement takes effect before the
		// next call opens its own connection.
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			StringBuilder rows = new StringBuilder();
			// execute returns true only when there is a result set, so updates and DDL give an
			// empty string.
			if (s.execute(sql)) {
				ResultSet rs = s.getResultSet();
				while (rs.next()) {
					rows.append(rows.length() == 0 ? "" : ", ").append(rs.getString(1));
				}
			}
			return rows.toString();
		}
	}

	private static String table(String fields, String indexes) {
		return table("DhCust", fields, indexes);
	}

	private static String table(String name, String fields, String indexes) {
		return "<Table id=\"3020001\" name=\"" + name + "\"><TableFields>" + fields + "</TableFields><TableIndexs>" + indexes + "</TableIndexs></Table>";
	}

	/**
	 * Properties are given as Name=Value; Extends refers to the Address DataType.
	 */
	private static String field(String id, String name, String type, String... properties) {
		StringBuilder xml = new StringBuilder("<TableField id=\"" + id + "\" name=\"" + name + "\" type=\"" + type + "\"><Properties>");
		for (String p : properties) {
			// Only the first two parts of the split are used, so a value must not contain '='.
			String[] nv = p.split("=");
			// Only Extends gets a refentityid attribute.
			xml.append("<Property").append(nv[0].equals("Extends") ? " refentityid=\"2020001\"" : "").append("><Name>").append(nv[0])
					.append("</Name><Value>").append(nv[1]).append("</Value></Property>");
		}
		return xml.append("</Properties></TableField>").toString();
	}

	private static String index(String id, String name, boolean unique, String... fields) {
		// Unique is a Property whose value is true or false, followed by one TableIndexField per
		// field name in the given order.
		StringBuilder xml = new StringBuilder("<TableIndex id=\"" + id + "\" name=\"" + name + "\"><Properties><Property><Name>Unique</Name><Value>"
				+ unique + "</Value></Property></Properties>");
		for (String f : fields) {
			xml.append("<TableIndexField name=\"").append(f).append("\"/>");
		}
		return xml.append("</TableIndex>").toString();
	}

	/**
	 * Each Address item carries its StringSize, which becomes the varchar length of its column, as
	 * in Address_City varchar(30).
	 */
	private static String item(String id, String name, int size) {
		return "<DataTypeArrayItem id=\"" + id + "\" name=\"" + name + "\"><Properties><Property><Name>StringSize</Name><Value>" + size
				+ "</Value></Property></Properties></DataTypeArrayItem>";
	}

	private static String env(String name, String fallback) {
		String value = System.getenv(name);
		return value == null ? fallback : value;
	}
}
