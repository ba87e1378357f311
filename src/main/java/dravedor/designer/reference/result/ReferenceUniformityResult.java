package dravedor.designer.reference.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The findings of one entity's reference check.
 */
public class ReferenceUniformityResult {
	private final String entityId;
	private final List<NodeReferenceResult> nodeResults = new ArrayList<NodeReferenceResult>();

	public ReferenceUniformityResult(String entityId) {
		this.entityId = entityId;
	}

	/**
	 * Copies the list, since the caller clears it afterwards.
	 */
	public void addNodeResults(List<NodeReferenceResult> results) {
		nodeResults.addAll(results);
	}

	public String getEntityId() {
		return entityId;
	}

	public List<NodeReferenceResult> getNodeResults() {
		return nodeResults;
	}
}
