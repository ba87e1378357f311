package info.dravedor.got;

import dravedor.designer.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GOT runtime's table index. A new index joins its table's index list; its
 * fields are database column names in order.
 */
public class TableIndex {
	private final Table table;
	private final String indexId;
	private final String indexName;
	private final boolean unique;
	private final List<String> indexFields = new ArrayList<String>();

	public TableIndex(Table table, String indexId, String indexName, boolean unique) {
		this.table = table;
		this.indexId = indexId;
		this.indexName = indexName;
		this.unique = unique;
		table.getTableIndexs().add(this);
	}

	public Table getTable() {
		return table;
	}

	public String getIndexId() {
		return indexId;
	}

	public String getGOTIndexName() {
		return indexName;
	}

	public String getDBIndexName() {
		return DatabaseHelper.getDBFieldName(indexName);
	}

	public boolean isUnique() {
		return unique;
	}

	public List<String> getIndexFields() {
		return indexFields;
	}
}
