package dravedor.designer.core;

import dravedor.designer.got.Entity;
import dravedor.designer.got.EntityOperation;
import dravedor.erp.gotmodel.core.EntityType;

import org.dom4j.Document;

/**
 * 实体管理器
 *
 */
public interface GOTEntityManager {
	/**
	 * 通过实体ID获取实体类型
	 * @param entityId
	 * @return
	 */
	EntityType getEntityType(String entityId);
	
	/**
	 * Looks up the ID of a loaded entity by its type and name.
	 */
	String getEntityId(EntityType entityType, String entityName);
	
	/**
	 * GOTEntityManagerForSolutionsImpl passes this string to the entity constructors as an entity
	 * ID.
	 */
	Entity getEntity(EntityOperation operation, EntityType entityType, String entityXML);
	
	Entity getEntity(EntityOperation operation, EntityType entityType, Document doc);
	
	/**
	 * 是否是解决方案自定义的实体ID
	 * @param entityId
	 * @return
	 */
	boolean isSolutionEntityId(String entityId);

	/**
	 * A name counts as a solution entity name when it contains a dot.
	 */
	boolean isSolutionEntityName(String entityName);
	
	/**
	 * 获取实体所在的解决方案
	 * @param entityId
	 * @return
	 */
	String getEntityHostingSolution(String entityId);
	
	/**
	 * 获取实体所在的解决方案插件
	 * @param entityId
	 * @return
	 */
	String getEntityHostingSolutionPlugin(String entityId);

	/**
	 * 获取实体简单名称，即去除解决方案ID部分的实体名称
	 * @param entityName
	 * @return
	 */
	String getEntitySimpleName(String entityName);

	/**
	 * 获取实体简单ID，即去除字符‘.’前面部分的内容
	 * @param entityId
	 * @return
	 */
	String getEntitySimpleId(String entityId);
}
