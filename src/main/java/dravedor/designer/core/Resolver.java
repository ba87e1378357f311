/*
 * Reads dravedor.xml from the dir named by the g3.dir system property and registers in the
 * ObjectContainer the layer chain, solutions, plugins, extensions, a data dictionary and, when
 * configured, a database. Each section is a set of root child elements, read in document order.
 * Extensions are resolved against the solution manager built earlier in the same call, so the
 * Solution section has to come first in the code. GOTManager and the id generators later find
 * their GOT dirs through the locators registered here.
 */
package dravedor.designer.core;

import dravedor.erp.framework.core.LayerDefination;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.LayerDeploymentMode;
import dravedor.erp.framework.core.LayerLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionDeploymentMode;
import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDeploymentMode;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDeploymentMode;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIOXML;

import info.dravedor.got.database.Database;
import info.dravedor.got.datadictionary.Datadictionary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 读取dravedor.xml，注册层链、方案、方案插件、方案扩展、数据字典和数据库
 *
 */
public class Resolver {
	public static void load() {
		// Without the g3.dir property, new File gets null and throws NullPointerException before
		// anything is registered.
		File dravedorDir = new File(System.getProperty("g3.dir"));
		File dravedorXml = new File(dravedorDir, "dravedor.xml");
		Document doc = FileIOXML.loadDocument(dravedorXml.getAbsolutePath());
		if (doc == null) {
			throw new ERPException("无法读取" + dravedorXml.getAbsolutePath());
		}
		Element root = doc.getRootElement();

		List<LayerDefination> layers = new ArrayList<LayerDefination>();
		for (Element layer : root.elements("Layer")) {
			String layerName = layer.attributeValue("name");
			// Each layer's files live under layers/<name>; the deployment attribute must match a
			// LayerDeploymentMode constant exactly, or valueOf throws IllegalArgumentException,
			// and a missing attribute throws NullPointerException.
			layers.add(new LayerDefination(layerName, new File(dravedorDir, "layers/" + layerName),
					LayerDeploymentMode.valueOf(layer.attributeValue("deployment"))));
		}
		// The list keeps the Layer elements' document order, and currentLayer is passed through as
		// read.
		LayerDefinationManager layerDefinationManager = new LayerDefinationManager(layers, root.attributeValue("currentLayer"));
		ObjectContainer.register(LayerDefinationManager.class, layerDefinationManager);
		ObjectContainer.register(LayerLocator.class, new LayerLocator(layerDefinationManager));

		List<SolutionDefinition> solutions = new ArrayList<SolutionDefinition>();
		for (Element solution : root.elements("Solution")) {
			solutions.add(new SolutionDefinition(solution.attributeValue("name"),
					SolutionDeploymentMode.valueOf(solution.attributeValue("deployment"))));
		}
		SolutionDefinitionManager solutionDefinitionManager = new SolutionDefinitionManager(solutions);
		ObjectContainer.register(SolutionDefinitionManager.class, solutionDefinitionManager);
		// Solutions, plugins and extensions each get a locator rooted at their own subfolder of
		// the dravedor dir: solutions, plugins and extensions.
		ObjectContainer.register(SolutionLocator.class, new SolutionLocator(new File(dravedorDir, "solutions")));

		List<SolutionPluginDefinition> plugins = new ArrayList<SolutionPluginDefinition>();
		for (Element plugin : root.elements("SolutionPlugin")) {
			plugins.add(new SolutionPluginDefinition(plugin.attributeValue("name"), plugin.attributeValue("solution"),
					SolutionPluginDeploymentMode.valueOf(plugin.attributeValue("deployment"))));
		}
		ObjectContainer.register(SolutionPluginDefinitionManager.class, new SolutionPluginDefinitionManager(plugins));
		ObjectContainer.register(SolutionPluginLocator.class, new SolutionPluginLocator(new File(dravedorDir, "plugins")));

		List<SolutionExtensionDefinition> extensions = new ArrayList<SolutionExtensionDefinition>();
		for (Element extension : root.elements("SolutionExtension")) {
			// An extension only names its solution; the definition comes from the manager built
			// above from the Solution elements.
			extensions.add(new SolutionExtensionDefinition(solutionDefinitionManager.getSolution(extension.attributeValue("solution")),
					SolutionExtensionDeploymentMode.valueOf(extension.attributeValue("deployment"))));
		}
		ObjectContainer.register(SolutionExtensionDefinitionManager.class, new SolutionExtensionDefinitionManager(extensions));
		ObjectContainer.register(SolutionExtensionLocator.class, new SolutionExtensionLocator(new File(dravedorDir, "extensions")));

		// The data dictionary is registered whatever the file holds, but without a Database
		// element no Database is registered.
		ObjectContainer.register(Datadictionary.class, new Datadictionary());
		Element database = root.element("Database");
		if (database != null) {
			ObjectContainer.register(Database.class, new Database(database.attributeValue("url"),
					database.attributeValue("user"), database.attributeValue("password")));
		}
	}
}
