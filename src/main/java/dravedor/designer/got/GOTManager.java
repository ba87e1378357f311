package dravedor.designer.got;

import dravedor.erp.framework.core.LayerDefination;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.LayerLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * GOT模型管理：加载各层、方案、方案插件和方案扩展的全部实体
 *
 */
public class GOTManager {
	private static final Logger log = Logger.getLogger(GOTManager.class);

	private final Map<String, Element> entitys = new LinkedHashMap<String, Element>();
	private final Map<String, Object> errors = new LinkedHashMap<String, Object>();
	private boolean safeMode;

	/**
	 * Forgets what was loaded, then reads the GOT dirs from the lowest layer up, then each
	 * solution, plugin and extension. A higher entity replaces a lower one with the same id.
	 */
	public synchronized void initialize() {
		destroy();
		LayerLocator layerLocator = ObjectContainer.getInstance(LayerLocator.class);
		for (LayerDefination layer : ObjectContainer.getInstance(LayerDefinationManager.class).getLayers()) {
			loadGOTDir(layerLocator.getLayerGOTDir(layer.getLayerName()));
		}
		for (SolutionDefinition solution : ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions()) {
			loadGOTDir(ObjectContainer.getInstance(SolutionLocator.class).getSolutionGOTDir(solution.getSolutionName()));
		}
		for (SolutionPluginDefinition plugin : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
			loadGOTDir(ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginGOTDir(plugin.getName()));
		}
		for (SolutionExtensionDefinition extension : ObjectContainer.getInstance(SolutionExtensionDefinitionManager.class).getSolutionExtensions()) {
			loadGOTDir(ObjectContainer.getInstance(SolutionExtensionLocator.class).getSolutionExtensionGOTDir(extension.getSolutionDefinition().getSolutionName()));
		}
		log.info(String.format("GOT加载完成，共%d个实体", entitys.size()));
	}

	/**
	 * Reads every entity file below the dir, Ids.xml aside. A file that does not parse, or a
	 * second file with an id already read from this dir, is recorded and turns on safe mode.
	 */
	private void loadGOTDir(File gotDir) {
		Map<String, File> dirIds = new HashMap<String, File>();
		for (File file : listEntityFiles(gotDir, new ArrayList<File>())) {
			try {
				Element entity = new SAXReader().read(file).getRootElement();
				String id = entity.attributeValue("id");
				if (dirIds.containsKey(id)) {
					addSafeModeError(file, String.format("实体编号%s与%s重复", id, dirIds.get(id).getAbsolutePath()));
				} else {
					dirIds.put(id, file);
					entitys.put(id, entity);
				}
			} catch (DocumentException e) {
				addSafeModeError(file, e.getMessage());
			}
		}
	}

	private List<File> listEntityFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					listEntityFiles(child, files);
				} else if (child.getName().endsWith(".xml") && !"Ids.xml".equals(child.getName())) {
					files.add(child);
				}
			}
		}
		return files;
	}

	private void addSafeModeError(File file, String message) {
		log.error(String.format("GOT实体文件加载错误：%s %s", file.getAbsolutePath(), message));
		errors.put(file.getAbsolutePath(), message);
		safeMode = true;
	}

	public synchronized void destroy() {
		entitys.clear();
		errors.clear();
		safeMode = false;
	}

	/**
	 * The entity's root element, or null when no entity has the id.
	 */
	public Element getEntity(String entityId) {
		return entitys.get(entityId);
	}

	/**
	 * Gives null when no entity of the type has the name.
	 */
	public Element getEntityByName(EntityType entityType, String entityName) {
		for (Element entity : entitys.values()) {
			if (entityType.name().equals(entity.getName()) && entityName.equals(entity.attributeValue("name"))) {
				return entity;
			}
		}
		return null;
	}

	public Map<String, Element> getEntitys() {
		return entitys;
	}

	public Map<String, Object> getErrors() {
		return errors;
	}

	/**
	 * Records a finding under its key without turning on safe mode.
	 */
	public void addError(String key, Object value) {
		errors.put(key, value);
	}

	public boolean hasSafeMode() {
		return safeMode;
	}
}
