/*
 * Interprets entity ids and names for solution-aware lookups and builds designer entity objects. A
 * solution id carries its solution as the part before the last dot. The first two digits of the
 * remaining simple id encode the entity type. Both getEntity overloads map each EntityType to the
 * matching designer entity class, one from an id string and one from a parsed dom4j Document, and
 * return null for any other type.
 */
package dravedor.designer.core;

import dravedor.designer.got.DataType;
import dravedor.designer.got.Entity;
import dravedor.designer.got.EntityOperation;
import dravedor.designer.got.Form;
import dravedor.designer.got.GOTManager;
import dravedor.designer.got.Menu;
import dravedor.designer.got.MenuItem;
import dravedor.designer.got.Report;
import dravedor.designer.got.Table;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;

import org.dom4j.Document;

/**
 * GOT实体管理器：为Solution实体管理
 *
 */
class GOTEntityManagerForSolutionsImpl implements GOTEntityManager, LayeredGOTEntityManager {

	/**
	 * Example: sol.30001 gives the simple id 30001, whose first two digits are 30, so the type is
	 * Table. An unknown prefix returns null. A simple id shorter than two characters throws from
	 * substring, and a non-numeric prefix throws NumberFormatException.
	 */
	@Override
	public EntityType getEntityType(String entityId) {
		String simpleEntityId = getEntitySimpleId(entityId);
		int firstNum = Integer.parseInt(simpleEntityId.substring(0, 2));
		switch (firstNum) {
		case 10:
			return EntityType.Enum;
		case 20:
			return EntityType.DataType;
		case 30:
			return EntityType.Table;
		case 40:
			return EntityType.Form;
		case 50:
			return EntityType.MenuItem;
		case 60:
			return EntityType.Menu;
		case 73:
			return EntityType.Report;
		case 80:
			return EntityType.Class;
		default:
			return null;
		}
	}

	/**
	 * Relies on GOTManager already holding an entity with this type and name; the id is read from
	 * that entity's id attribute.
	 */
	@Override
	public String getEntityId(EntityType entityType, String entityName) {
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		return gotManager.getEntityByName(entityType, entityName).attributeValue("id");
	}

	@Override
	public Entity getEntity(EntityOperation operation, EntityType entityType, String entityId) {
		Entity entity = null;
		switch (entityType) {
		case Enum:
			entity = new dravedor.designer.got.Enum(operation, entityId);
			break;
		case DataType:
			entity = new DataType(operation, entityId);
			break;
		case Table:
			entity = new Table(operation, entityId);
			break;
		case Form:
			entity = new Form(operation, entityId);
			break;
		case MenuItem:
			entity = new MenuItem(operation, entityId);
			break;
		case Menu:
			entity = new Menu(operation, entityId);
			break;
		case Report:
			entity = new Report(operation, entityId);
			break;
		case Class:
			entity = new dravedor.designer.got.Class(operation, entityId);
			break;
		default:
			entity = null;
		}

		return entity;
	}

	@Override
	public Entity getEntity(EntityOperation operation, EntityType entityType, Document entityDoc) {
		Entity entity = null;
		switch (entityType) {
		case Enum:
			entity = new dravedor.designer.got.Enum(operation, entityDoc);
			break;
		case DataType:
			entity = new DataType(operation, entityDoc);
			break;
		case Table:
			entity = new Table(operation, entityDoc);
			break;
		case Form:
			entity = new Form(operation, entityDoc);
			break;
		case MenuItem:
			entity = new MenuItem(operation, entityDoc);
			break;
		case Menu:
			entity = new Menu(operation, entityDoc);
			break;
		case Report:
			entity = new Report(operation, entityDoc);
			break;
		case Class:
			entity = new dravedor.designer.got.Class(operation, entityDoc);
			break;
		default:
			entity = null;
		}

		return entity;
	}

	/**
	 * Both conditions are needed: sales.30001 (11 characters) counts as a solution id, while a.301
	 * (5 characters) does not, even though it has a dot.
	 */
	@Override
	public boolean isSolutionEntityId(String entityId) {
		if (entityId.length() > 8 && entityId.contains(".")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSolutionEntityName(String entityName) {
		if (entityName.contains(".")) {
			return true;
		}
		return false;
	}

	/**
	 * Precondition: the id must contain a dot. Without one, lastIndexOf returns -1 and substring
	 * throws. Example: a.b.30001 gives a.b.
	 */
	@Override
	public String getEntityHostingSolution(String entityId) {
		return entityId.substring(0, entityId.lastIndexOf("."));
	}

	/**
	 * Uses the same rule as getEntityHostingSolution, so both methods return the identical prefix.
	 */
	@Override
	public String getEntityHostingSolutionPlugin(String entityId) {
		return entityId.substring(0, entityId.lastIndexOf("."));
	}

	@Override
	public String getEntitySimpleName(String entityName) {
		if (entityName.indexOf(".") > 0) {
			return entityName.substring(entityName.lastIndexOf(".") + 1, entityName.length());
		}
		return entityName;
	}

	/**
	 * Keeps the text after the last dot. When the first dot is at index 0, the id is returned
	 * unchanged, so .30001 stays .30001.
	 */
	@Override
	public String getEntitySimpleId(String entityId) {
		if (entityId.indexOf(".") > 0) {
			return entityId.substring(entityId.lastIndexOf(".") + 1, entityId.length());
		}
		return entityId;
	}
}
