/*
 * Maps an entity id to the XML file that defines it, and derives the Java file path from that
 * file. Solution ids resolve to the solution's GOT directory in the app layer or to the solution
 * extension's GOT directory in the ext layer. Other ids resolve to the current layer's GOT
 * directory. The entity type then picks the subfolder, and the file name comes from the loaded
 * entity's name attribute. The overload taking a type and a name first turns the name into an id
 * and then follows the same path.
 */
package dravedor.designer.core;

import dravedor.designer.got.GOTManager;
import dravedor.designer.utils.GOTHelper;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.LayerLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;

/**
 * GOT实体文件定位
 *
 */
class GOTEntityLocatorImpl implements GOTEntityLocator {
	@Override
	public File getEntityXml(String entityId) {
		EntityType entityType = GOTHelper.parseEntityType(entityId);
		String entityName = getEntityName(entityId);
		
		File gotRootDir = null;
		// For a solution id in a layer other than app or ext, gotRootDir stays null, and the File
		// constructor then uses the relative path on its own.
		if (ObjectContainer.getInstance(GOTEntityManager.class).isSolutionEntityId(entityId)) {
			String currentLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer().getLayerName();
			if ("app".equals(currentLayer)) {
				gotRootDir = ObjectContainer.getInstance(SolutionLocator.class).getSolutionGOTDir(getSolution(entityId));
			} else if ("ext".equals(currentLayer)) {
				gotRootDir = ObjectContainer.getInstance(SolutionExtensionLocator.class).getSolutionExtensionGOTDir(getSolution(entityId));
			}
		} else {
			gotRootDir = ObjectContainer.getInstance(LayerLocator.class).getLayerGOTDir(ObjectContainer.getInstance(LayerDefinationManager.class).getCurrentLayer().getLayerName());
		}
		File entityXML = null;
		
		// Example: a Form named Order under root R gives R/forms/Order.xml. Types not listed give
		// null, and getEntityJava then returns null as well.
		switch (entityType) {
		case Enum:
			entityXML = new File(gotRootDir, "/datadictionary/enums/"+entityName+".xml");
			break;
		case DataType:{
			entityXML = new File(gotRootDir, "/datadictionary/datatypes/"+entityName+".xml");
			break;
		}
		case Table:{
			entityXML = new File(gotRootDir, "/datadictionary/tables/"+entityName+".xml");
			break;
		}
		case Form:{
			entityXML = new File(gotRootDir, "/forms/"+entityName+".xml");
			break;
		}
		case MenuItem:{
			entityXML = new File(gotRootDir, "/menuitems/"+entityName+".xml");
			break;
		}
		case Menu:{
			entityXML = new File(gotRootDir, "/menus/"+entityName+".xml");
			break;
		}
		case Report:{
			entityXML = new File(gotRootDir, "/reports/"+entityName+".xml");
			break;
		}
		case Class:{
			entityXML = new File(gotRootDir, "/classes/"+entityName+".xml");
			break;
		}
		default:
			entityXML = null;
		}
		
		return entityXML;
	}
	
	/**
	 * The Java file sits beside the entity's XML file, named after the entity.
	 */
	@Override
	public File getEntityJava(String entityId) {
		File entityXML = getEntityXml(entityId);
		return entityXML == null ? null : new File(entityXML.getParentFile(), getEntityName(entityId) + ".java");
	}
	
	private String getSolution(String entityId) {
		if (ObjectContainer.getInstance(GOTEntityManager.class).isSolutionEntityId(entityId)) {
			// The solution is the text before the last dot, so sales.40001 gives sales. Plain ids
			// give null.
			return entityId.substring(0, entityId.lastIndexOf("."));
		} 
		return null;
	}
	
	private String getEntityName(String entityId) {
		// Needs the entity to be loaded in GOTManager already, since the name is read from its
		// attributes.
		return ObjectContainer.getInstance(GOTManager.class).getEntity(entityId).attributeValue("name");
	}

	@Override
	public File getEntityXml(EntityType entityType, String entityName) {
		return getEntityXml(ObjectContainer.getInstance(GOTEntityManager.class).getEntityId(entityType, entityName));
	}
}
