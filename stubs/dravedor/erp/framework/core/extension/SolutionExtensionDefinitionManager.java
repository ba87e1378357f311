package dravedor.erp.framework.core.extension;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ERP framework's solution extension definitions, keyed by the name of the
 * solution that each extends.
 */
public class SolutionExtensionDefinitionManager {
	private final Map<String, SolutionExtensionDefinition> extensions = new LinkedHashMap<String, SolutionExtensionDefinition>();

	public SolutionExtensionDefinitionManager(Collection<SolutionExtensionDefinition> extensions) {
		for (SolutionExtensionDefinition extension : extensions) {
			this.extensions.put(extension.getSolutionDefinition().getSolutionName(), extension);
		}
	}

	public boolean solutionExtensionExists(String solutionName) {
		return extensions.containsKey(solutionName);
	}

	public SolutionExtensionDefinition getSolutionExtension(String solutionName) {
		return extensions.get(solutionName);
	}

	public Collection<SolutionExtensionDefinition> getSolutionExtensions() {
		return extensions.values();
	}
}
