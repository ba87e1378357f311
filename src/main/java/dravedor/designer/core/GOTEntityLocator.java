package dravedor.designer.core;

import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;

public interface GOTEntityLocator {
	/**
	 * 获取实体文件根据实体ID
	 * @param entityId
	 * @return
	 */
	File getEntityXml(String entityId);

	/**
	 * Finds an entity XML file by type and name instead of by ID.
	 */
	File getEntityXml(EntityType entityType, String entityName);
	
	/**
	 * 获取实体JAVA文件
	 * @param entityId
	 * @return
	 */
	File getEntityJava(String entityId);
}
