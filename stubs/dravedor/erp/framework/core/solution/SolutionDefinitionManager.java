package dravedor.erp.framework.core.solution;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ERP framework's solution definitions, keyed by solution name.
 */
public class SolutionDefinitionManager {
	private final Map<String, SolutionDefinition> solutions = new LinkedHashMap<String, SolutionDefinition>();

	public SolutionDefinitionManager(Collection<SolutionDefinition> solutions) {
		for (SolutionDefinition solution : solutions) {
			this.solutions.put(solution.getSolutionName(), solution);
		}
	}

	public boolean solutionExists(String solutionName) {
		return solutions.containsKey(solutionName);
	}

	public SolutionDefinition getSolution(String solutionName) {
		return solutions.get(solutionName);
	}

	public Collection<SolutionDefinition> getSolutions() {
		return solutions.values();
	}
}
