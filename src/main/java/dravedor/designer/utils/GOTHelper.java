/*
 * Static shortcuts that look up GOTEntityManager or GOTManager in ObjectContainer and ask it, by
 * entity id, for the entity's type or for its loaded XML element.
 */
package dravedor.designer.utils;

import dravedor.designer.core.GOTEntityManager;
import dravedor.designer.got.GOTManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;

import org.dom4j.Element;

public class GOTHelper {
	/**
	 * 通过实体ID获取实体类型
	 */
	public static EntityType parseEntityType(String entityId) {
		return ObjectContainer.getInstance(GOTEntityManager.class).getEntityType(entityId);
	}

	/**
	 * 获取已加载的数据类型实体
	 */
	public static Element getDataType(String entityId) {
		return ObjectContainer.getInstance(GOTManager.class).getEntity(entityId);
	}
}
