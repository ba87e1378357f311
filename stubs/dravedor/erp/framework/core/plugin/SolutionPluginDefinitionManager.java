package dravedor.erp.framework.core.plugin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ERP framework's solution plugin definitions, keyed by plugin name.
 */
public class SolutionPluginDefinitionManager {
	private final Map<String, SolutionPluginDefinition> plugins = new LinkedHashMap<String, SolutionPluginDefinition>();

	public SolutionPluginDefinitionManager(Collection<SolutionPluginDefinition> plugins) {
		for (SolutionPluginDefinition plugin : plugins) {
			this.plugins.put(plugin.getName(), plugin);
		}
	}

	public boolean solutionPluginExists(String name) {
		return plugins.containsKey(name);
	}

	public SolutionPluginDefinition getSolutionPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<SolutionPluginDefinition> getSolutionPlugins() {
		return plugins.values();
	}
}
