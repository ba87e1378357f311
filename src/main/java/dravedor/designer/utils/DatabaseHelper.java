/*
 * Brings a relational table in line with a table definition held as a dom4j element. The
 * Datadictionary parses elements into Table objects, and the Database (both fetched from
 * ObjectContainer) inspects and changes the schema. alterTable matches an original and a changed
 * definition by field and index ids, then applies renames, column changes, additions and drops
 * inside one transaction. Before that it calls synchronizeTable so the live table matches the
 * original. synchronizeTable compares a single definition with the schema read back from the
 * database and never drops columns. The two name helpers turn a dotted name into an
 * underscore-joined namespace, a '$' and the simple name.
 */
package dravedor.designer.utils;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import info.dravedor.got.GOTDataType;
import info.dravedor.got.Table;
import info.dravedor.got.TableField;
import info.dravedor.got.TableField.ArrayItem;
import info.dravedor.got.TableIndex;
import info.dravedor.got.database.Database;
import info.dravedor.got.datadictionary.Datadictionary;

import java.util.List;

import org.dom4j.Element;

public abstract class DatabaseHelper {

	/**
	 * changed is required, while original may be null. A null original, or an original whose table
	 * is not in the database, means a plain create, which is refused if the new table name is
	 * already taken.
	 */
	public static void alterTable(Element changed, Element original) {
		Datadictionary datadictionary= ObjectContainer.getInstance(Datadictionary.class);
		Database database = ObjectContainer.getInstance(Database.class);
		database.beginTransaction();
		try{
			Table newTable = datadictionary.parseTable(changed);
			Table oldTable = original!=null?datadictionary.parseTable(original):null;
			if(oldTable==null || !database.exitTable(oldTable.getDBTableName())){
				if(database.exitTable(newTable.getDBTableName()))
					throw new RuntimeException("表已经存在数据库【"+newTable.getTableName()+"】");
				else{
					database.createTable(newTable);
				}
			}else{
				// Runs inside the same transaction and repairs the live table against the original
				// first, so the diff below starts from a schema that really matches oldTable.
				synchronizeTable(original);
				//重命名表
				if(!newTable.getTableName().equals(oldTable.getTableName())){
					database.renameTable(oldTable.getDBTableName(), newTable.getDBTableName());
					// The original is read again under the new name, so the field steps below
					// address the renamed table.
					Element renamed = original.createCopy();
					renamed.addAttribute("name", newTable.getTableName());
					oldTable = datadictionary.parseTable(renamed);
				}
				//修改字段
				for (TableField tf : newTable.getTableFields()) {
					// Fields are paired by id rather than by name, which is how a renamed field is
					// told apart from a dropped field plus an added one.
					TableField otf = oldTable.getTableFieldById(tf.getFieldId());
					// On a type change the old column is dropped and a new one created, and the
					// rest of the loop is skipped for that field.
					if (otf != null && tf.getDataType() != otf.getDataType()) {
						//数据类型修改删除后重建
						database.dropColumn(otf);
						database.createColumn(tf, newTable.getFirstTableField(tf));
						continue;
					}
					// A Component field has no column of its own; each ArrayItem is a column named
					// field_item (see the drop step at the end), so the items are diffed one by
					// one.
					if(tf.getDataType()==GOTDataType.Component){
						List<ArrayItem> list = tf.getArrayItems();

						// Placement: the first item goes after the preceding field, and every
						// other item goes after the item before it in list. For example, the third
						// item is created after list.get(1).
						for (ArrayItem tfi : list) {
							if (otf != null) {
								ArrayItem otfi = otf.getArrayItemById(tfi.getItemId());
								if(otfi==null){
									//新增
									if(list.indexOf(tfi)==0)
										database.createColumn(tfi,newTable.getFirstTableField(tf));
									else
										database.createColumn(tfi,list.get(list.indexOf(tfi)-1));
								}else{
									//重命名
									if(!tf.getGOTFieldName().equals(otf.getGOTFieldName())||!tfi.getItemName().equals(otfi.getItemName()))
										database.renameColumn(otfi, tf.getDBFieldName(), tfi.getItemName());
									//长度或是否允许为空修改
									if (tfi.getMax_length() != otfi.getMax_length() ||
											tf.isAllowNull()!=otf.isAllowNull()) {
										database.changeColumn(tfi);
									}
								}
							}else{
								//新增
								if(list.indexOf(tfi)==0){
									TableField first = newTable.getFirstTableField(tf);
									// The preceding field may itself be a Component with no single
									// column, so the new column goes after that field's last item
									// instead; with no preceding field it goes first.
									if(first!=null&&first.getDataType()==GOTDataType.Component){
										ArrayItem item = first.getArrayItems().get(first.getArrayItems().size()-1);
										database.createColumn(tfi,item);
									}else{
										database.createColumn(tfi,first);
									}
								}else{
									database.createColumn(tfi,list.get(list.indexOf(tfi)-1));
								}
							}
						}
					}else{
						// A field whose id matches but whose column is missing from the database
						// falls through to the add branch and is created.
						if (otf != null&&database.exitColumn(newTable.getDBTableName(), otf.getDBFieldName())) {
							//重命名
							if(!tf.getGOTFieldName().equals(otf.getGOTFieldName()))
								database.renameColumn(otf, tf.getDBFieldName());
							//长度修改
							if ((tf.getDataType() == GOTDataType.String && tf.getMax_length() != otf.getMax_length())
									|| (tf.getDataType() == GOTDataType.Decimal && tf.getScale() != otf.getScale())
									||tf.isAutoIncrement()!=otf.isAutoIncrement()
									||tf.isAllowNull()!=otf.isAllowNull()) {
								// A non-null Date, Time or DateTime column is refused once the
								// table holds any row, since changeColumn would have to apply it
								// to the rows already there.
								if ((tf.getDataType() == GOTDataType.Date || tf.getDataType() == GOTDataType.Time || tf.getDataType() == GOTDataType.DateTime)&&!tf.isAllowNull()&&database.getRowCount(newTable.getDBTableName())>0){
									throw new ERPException(String.format("数据库表【%s】修改【%s】类型字段【%s】不允许为空，但数据库表已存在数据导致无法修改字段", newTable.getGOTTableName(),tf.getDataType().name(),tf.getFieldName()));
								}
								database.changeColumn(tf);
							}
						} else {
							//新增字段
							if ((tf.getDataType() == GOTDataType.Date || tf.getDataType() == GOTDataType.Time || tf.getDataType() == GOTDataType.DateTime)&&!tf.isAllowNull()&&database.getRowCount(newTable.getDBTableName())>0){
								throw new ERPException(String.format("数据库表【%s】新增【%s】类型字段【%s】不允许为空，但数据库表已存在数据导致无法新增字段", newTable.getGOTTableName(),tf.getDataType().name(),tf.getFieldName()));
							}
							database.createColumn(tf, newTable.getFirstTableField(tf));
						}
					}
				}
				//删除索引
				for (TableIndex ti : oldTable.getTableIndexs()) {
					TableIndex nti = newTable.getTableIndexById(ti.getIndexId());
					if (nti == null&&database.exitIndex(newTable.getDBTableName(), ti.getDBIndexName())) {
						database.dropIndex(newTable.getDBTableName(), ti.getDBIndexName());
					}
				}
				//新增或修改索引
				for (TableIndex nti : newTable.getTableIndexs()) {
					TableIndex ti = oldTable.getTableIndexById(nti.getIndexId());
					if (ti == null) {
						if(database.exitIndex(newTable.getDBTableName(), nti.getDBIndexName())){
							throw new RuntimeException(String.format("索引【%s】已存在数据库【%s】",nti.getGOTIndexName(),newTable.getGOTTableName()));
						}else{
							database.createIndex(nti);
						}
					} else {
						// A change of name, uniqueness or field count cannot be altered in place,
						// so the old index is dropped if present and the new one is built.
						if (!nti.getGOTIndexName().equals(ti.getGOTIndexName())||
								nti.isUnique()!=ti.isUnique()||
								nti.getIndexFields().size()!=ti.getIndexFields().size()){
							if (database.exitIndex(newTable.getDBTableName(), ti.getDBIndexName())) {
								database.dropIndex(newTable.getDBTableName(), ti.getDBIndexName());
							}
							database.createIndex(nti);
						}else{
							// Compares fields position by position. For [a,b] against [b,a], the
							// mismatch at i=0 forces a rebuild.
							boolean sameFieldOrder=true;
							for (int i = 0; i < nti.getIndexFields().size(); i++) {
								if(!nti.getIndexFields().get(i).equals(ti.getIndexFields().get(i))){
									sameFieldOrder=false;
									break;
								}
							}
							if(!sameFieldOrder){
								if (database.exitIndex(newTable.getDBTableName(), ti.getDBIndexName())) {
									database.dropIndex(newTable.getDBTableName(), ti.getDBIndexName());
								}
								database.createIndex(nti);
							}
						}
					}
				}
				//删除字段
				for(TableField tf:oldTable.getTableFields()){
					TableField ntf = newTable.getTableFieldById(tf.getFieldId());
					if(ntf!=null)continue;
					if (tf.getDataType() == GOTDataType.Component) {
						List<ArrayItem> list= tf.getArrayItems();
						for (ArrayItem tfi : list) {
							if (database.exitColumn(newTable.getDBTableName(), String.format("%s_%s", tf.getDBFieldName(), tfi.getItemName()))) {
								database.dropColumn(newTable.getDBTableName(), String.format("%s_%s", tf.getDBFieldName(), tfi.getItemName()));
							}
						}
					} else {
						if (database.exitColumn(newTable.getDBTableName(), tf.getDBFieldName())) {
							database.dropColumn(newTable.getDBTableName(), tf.getDBFieldName());
						}
					}
				}
			}
			// Nothing is committed unless every step above succeeded.
			database.commitTransaction();
		}catch(Throwable e){
			// Any failure rolls the transaction back. An ERPException keeps its own message, and
			// anything else is wrapped with the changed table's name.
			database.rollbackTransaction();
			if(e instanceof ERPException)
				throw e;
			throw new ERPException(String.format("数据库表%s结构调整错误", changed.attributeValue("name")), e);
		}
	}

	/**
	 * Only adds and changes: columns missing from the definition are left in place, while indexes
	 * missing from it are dropped.
	 */
	public static void synchronizeTable(Element gotTableElement){
		if(gotTableElement==null)
			throw new NullPointerException("table element is null");

		Datadictionary datadictionary= ObjectContainer.getInstance(Datadictionary.class);
		Database database = ObjectContainer.getInstance(Database.class);

		Table gotTable = datadictionary.parseTable(gotTableElement);
		if(!database.exitTable(gotTable.getDBTableName())){
			database.createTable(gotTable);
		}else {
			Table databaseTable = database.readerTable(gotTable.getDBTableName());
			// When the names differ only in letter case, the table is renamed in two steps through
			// a name suffixed with the current time in milliseconds, rather than straight onto a
			// name equal to its own ignoring case.
			if(!gotTable.getGOTTableName().equals(databaseTable.getGOTTableName()) && gotTable.getGOTTableName().equalsIgnoreCase(databaseTable.getGOTTableName())){
				String tempName = databaseTable.getDBTableName()+System.currentTimeMillis();
				database.renameTable(databaseTable.getDBTableName(), tempName);
				database.renameTable(tempName,gotTable.getDBTableName());
			}
			for(TableField gotField:gotTable.getTableFields()){
				if(gotField.getDataType()==GOTDataType.Component){
					List<ArrayItem> gotArrayItems= gotField.getArrayItems();
					for (ArrayItem gotArrayItem : gotArrayItems) {
						//字段是否存在，不存在则直接添加
						if(database.exitColumn(gotArrayItem)){
							// For an existing array item column, only max length is compared;
							// nullability is not checked here.
							TableField databaseFieldItem = databaseTable.getTableFieldByName(String.format("%s_%s", gotArrayItem.getTableField().getDBFieldName(),gotArrayItem.getItemName()));
							//数组项最大长度不等
							if(gotArrayItem.getMax_length()!=databaseFieldItem.getMax_length()){
								database.changeColumn(gotArrayItem);
							}
						}else {
							// The new column goes after the preceding item when that column
							// exists, and otherwise gets a null position.
							ArrayItem first = gotField.getFirstArrayItem(gotArrayItem);
							if(first!=null){
								if(database.exitColumn(first)){
									database.createColumn(gotArrayItem, first);
								}else{
									database.createColumn(gotArrayItem, (ArrayItem)null);
								}
							}else{
								TableField firstField = gotTable.getFirstTableField(gotField);
								if(firstField!=null&&database.exitColumn(firstField))
									database.createColumn(gotArrayItem, firstField);
								else
									database.createColumn(gotArrayItem, firstField);
							}
						}
					}
				}else {
					if(database.exitColumn(gotField)){
						TableField databaseField = databaseTable.getTableFieldByName(gotField.getDBFieldName());
						// Falls back to a case-insensitive name match, so a definition "OrderNo"
						// finds database column "orderno".
						if(databaseField==null){
							for(TableField t:databaseTable.getTableFields()){
								if(gotField.getGOTFieldName().equalsIgnoreCase(t.getGOTFieldName())){
									databaseField =t;
									break;
								}
							}
						}
						// A type mismatch is reported as a WARN-type ERPException rather than
						// altered, unlike alterTable, which drops and recreates.
						if(gotField.getDataType()!=databaseField.getDataType())
							throw new ERPException(ERPExceptionType.WARN, String.format("got与database【%s %s】表字段数据类型不一致", gotTable.getTableName(),gotField.getGOTFieldName()));
						//长度、精度或字段名大小写修改
						if((gotField.getDataType() == GOTDataType.String && gotField.getMax_length() != databaseField.getMax_length())
								|| (gotField.getDataType() == GOTDataType.Decimal && gotField.getScale() != databaseField.getScale())
								|| (!gotField.getGOTFieldName().equals(databaseField.getGOTFieldName())&&gotField.getGOTFieldName().equalsIgnoreCase(databaseField.getGOTFieldName()))){

							//验证数据库中已有数据是否超过定义的字段长度或精度
							if(gotField.getDataType()==GOTDataType.String){
								// Guards against a column too narrow for its data. If the longest
								// stored value is 50 and the new max length is 40, it throws
								// instead of altering.
								if(database.maximumLength(databaseTable.getDBTableName(), gotField.getDBFieldName())>gotField.getMax_length()){
									throw new ERPException(String.format("表【%s】字段【%s】数据库数据长度大于%s导致数据溢出，无法同步", gotTable.getTableName(),gotField.getGOTFieldName(),gotField.getMax_length()));
								}
							}else if(gotField.getDataType()==GOTDataType.Decimal){
								if(database.maximumScale(databaseTable.getDBTableName(), gotField.getDBFieldName())>gotField.getScale()){
									throw new ERPException(String.format("表【%s】字段【%s】数据库数据精度长度大于%s导致数据溢出，无法同步", gotTable.getTableName(),gotField.getGOTFieldName(),gotField.getScale()));
								}
							}
							// The same change also applies a case-only rename of the column.
							database.changeColumn(gotField);
						}else if((gotField.getDataType()==GOTDataType.Date || gotField.getDataType()==GOTDataType.Time || gotField.getDataType()==GOTDataType.DateTime)
								&&gotField.isAllowNull()!=databaseField.isAllowNull()){
							// Nullability is reconciled only for date and time types, and only
							// when none of the changes above applied.
							database.changeColumn(gotField);
						}
					}else {
						TableField first = gotTable.getFirstTableField(gotField);
						if(first!=null&&database.exitColumn(first))
							database.createColumn(gotField, first);
						else
							database.createColumn(gotField, first);
					}
				}
			}
			List<TableIndex> gotIndexs = gotTable.getTableIndexs();
			for (TableIndex gotIndex : gotIndexs) {
				if(database.exitIndex(gotIndex)){
					//判断索引字段数量和字段顺序是否一致,是否唯一
					TableIndex databaseIndex = databaseTable.getTableIndexByName(gotIndex.getDBIndexName());
					// The index exists in the database but was not found in the table read
					// earlier, so its shape cannot be compared; it is rebuilt.
					if(databaseIndex==null){
						//结构变化无法判断需要先删除再重建
						database.dropIndex(databaseTable.getDBTableName(), gotIndex.getDBIndexName());
						database.createIndex(gotIndex);
					}else if(gotIndex.isUnique()!=databaseIndex.isUnique()||gotIndex.getIndexFields().size()!=databaseIndex.getIndexFields().size()){
						//唯一属性或字段数量变化，删除后重建
						database.dropIndex(databaseIndex);
						database.createIndex(gotIndex);
					}else {
						List<String> gotIndexFields = gotIndex.getIndexFields();
						for(int i=0;i<gotIndexFields.size();i++){
							if(!gotIndexFields.get(i).equals(databaseIndex.getIndexFields().get(i))){
								//字段顺序变化，删除后重建
								database.dropIndex(databaseIndex);
								database.createIndex(gotIndex);
								break;
							}
						}
					}
				}else {
					database.createIndex(gotIndex);
				}
			}
			// 删除数据库中多余的索引
			databaseTable.getTableIndexs().forEach(dbIndex -> {
				// Matched by name, so a database index whose name is absent from the definition is
				// dropped.
				if(gotTable.getTableIndexByName(dbIndex.getGOTIndexName())==null){
					database.dropIndex(dbIndex);
				}
			});
		}

	}

	/**
	 * Example: "a.b.Order" becomes "a_b$Order". A name without a dot is returned unchanged, and
	 * only the last dot separates the simple name.
	 */
	public static String getTableName(String entityName){
		String t = entityName;
		if(t.contains(".")){
			String namespace = t.substring(0,t.lastIndexOf("."));
			String simplename = t.substring(t.lastIndexOf(".")+1);
			t=namespace.replace(".", "_")+"$"+simplename;
		}
		return t;
	}

	/**
	 * Same transform as getTableName. For example, "x.y.code" becomes "x_y$code".
	 */
	public static String getDBFieldName(String fieldName){
		String t=fieldName;
		if(t.contains(".")){
			String namespace = t.substring(0,t.lastIndexOf("."));
			String simplename = t.substring(t.lastIndexOf(".")+1);
			t=namespace.replace(".", "_")+"$"+simplename;
		}
		return t;
	}
}
