/*
 * Maps entity ids and names to entity types and to model objects for the designer. An id's type
 * comes from its first two digits. getEntity builds the matching model class either from an id or
 * from an XML description, and returns null for any type it does not handle. Ids and names that
 * contain a dot are treated as solution-qualified, and the remaining methods split such strings at
 * the last dot. getEntityId is the one method that reads the shared GOTManager instead of working
 * on the string alone.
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

import org.dom4j.Document;

class GOTEntityManagerImpl implements GOTEntityManager {
    // 按实体编号的前两位判断实体类型
    public EntityType getEntityType(String entityId) {
        // The id needs at least two characters and two leading digits: a shorter id throws
        // StringIndexOutOfBoundsException and a non-numeric prefix throws NumberFormatException.
        // For example "301005" gives 30 and so Table, "731005" gives 73 and so Report, and an
        // unlisted prefix such as 90 returns null.
        String first = entityId.substring(0, 2);
        int firstNum = Integer.parseInt(first);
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
     * Resolves the full name through the GOTManager held by ObjectContainer and returns the id
     * attribute of the element it gives back.
     */
    public String getEntityId(EntityType entityType, String entityName) {
        // 按照全名获取实体信息，可能是方案实体，也可能是我开发的实体
        return ObjectContainer.getInstance(GOTManager.class).getEntityByName(entityType, entityName).attributeValue("id");
    }

    /**
     * Builds the model for an existing id from the type the caller supplies, which is not checked
     * against the id's prefix; a type outside these eight cases yields null.
     */
    public Entity getEntity(EntityOperation operation, EntityType entityType, String entityId) {
        Entity entity;
        switch (entityType) {
            case Enum:
                // Enum and Class are written with their package because the bare names here refer
                // to java.lang.Enum and java.lang.Class.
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

    /**
     * 获取指定描述文档的实体模型
     */
    public Entity getEntity(EntityOperation operation, EntityType entityType, Document entityDoc) {
        // Uses the same type-to-class mapping as the id overload but builds each model from the
        // given dom4j document, so the two switches must be changed together when a type is added.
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
                break;
        }
        return entity;
    }

    /**
     * Both conditions must hold: "Sales.30001" (11 characters, with a dot) is a solution id, while
     * "ab.1234" (7 characters) is not, even though it contains a dot.
     */
    public boolean isSolutionEntityId(String entityId) {
        // 方案中开发的实体由“方案名.实体”所组成
        // 判断此entityID是否由两部分所组成
        if (entityId.length() > 8 && entityId.contains(".")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isSolutionEntityId there is no length test, so a name with a dot anywhere, even "x.",
     * counts as solution-qualified.
     */
    public boolean isSolutionEntityName(String entityName) {
        if (entityName.contains(".")) {
            return true;
        }
        return false;
    }

    public String getEntityHostingSolution(String entityId) {
        // Returns everything before the last dot, so "Sales.Order" gives "Sales" and "A.B.Order"
        // gives "A.B". Without a dot, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return entityId.substring(0, entityId.lastIndexOf("."));
    }

    public String getEntityHostingSolutionPlugin(String entityId) {
        // Uses the same last-dot split as getEntityHostingSolution, so for any input the two
        // methods return the same string.
        return entityId.substring(0, entityId.lastIndexOf("."));
    }

    /**
     * The part after the last dot, so "Sales.Order" gives "Order". A name whose only dot is at
     * index 0 is returned unchanged.
     */
    public String getEntitySimpleName(String entityName) {
        if (entityName.indexOf(".") > 0) {
            return entityName.substring(entityName.lastIndexOf(".") + 1, entityName.length());
        } else {
            return entityName;
        }
    }

    /**
     * This is the same rule applied to ids: "a.b" gives "b", and an id with no dot after the
     * first character is returned unchanged.
     */
    @Override
    public String getEntitySimpleId(String entityId) {
        if (entityId.indexOf(".") > 0) {
            return entityId.substring(entityId.lastIndexOf(".") + 1, entityId.length());
        } else {
            return entityId;
        }
    }

}
