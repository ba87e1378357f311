/*
 * Holds one finding of the reference checks: the kind of problem plus the ids, property name, node
 * type and node name that locate it. Checkers fill only the fields a finding needs, through the
 * three-argument constructor or the setters, and the remaining fields stay null.
 */
package dravedor.designer.reference.result;

public class NodeReferenceResult {
	
	/**
	 * Id of the node the finding is about, such as a misnamed form field or a surplus form field.
	 */
	private String innerId;
	private String propertyName;
	private ResultType resultType; 
	private String referenceEntityId;
	private String referenceEntityInnerId;
	private String referenceInnerId;
	private String nodeType;
	private String nodeName;
	
	public NodeReferenceResult(){}
	
	/**
	 * Leaves the reference ids, nodeType and nodeName null.
	 */
	public NodeReferenceResult(String innerId, String propertyName, ResultType resultType) {
		super();
		this.innerId = innerId;
		this.propertyName = propertyName;
		this.resultType = resultType;
	}
	
	public String getInnerId() {
		return innerId;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public void setInnerId(String innerId) {
		this.innerId = innerId;
	}
	public ResultType getResultType() {
		return resultType;
	}
	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}
	public String getReferenceEntityId() {
		return referenceEntityId;
	}

	public void setReferenceEntityId(String referenceEntityId) {
		this.referenceEntityId = referenceEntityId;
	}

	public String getReferenceEntityInnerId() {
		return referenceEntityInnerId;
	}

	public void setReferenceEntityInnerId(String referenceEntityInnerId) {
		this.referenceEntityInnerId = referenceEntityInnerId;
	}

	public String getReferenceInnerId() {
		return referenceInnerId;
	}

	public void setReferenceInnerId(String referenceInnerId) {
		this.referenceInnerId = referenceInnerId;
	}
	
	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	@Override
	public String toString() {
		// resultType must be set before this is called, since its description is read here.
		// nodeType and nodeName are not printed, so a LackNode result shows only its description
		// and null ids.
		return resultType.getDescription()+"【innerId="+innerId+", propertyName="+propertyName
				+", referenceEntityId=" +referenceEntityId+
				", referenceEntityInnerId=" + referenceEntityInnerId +
				", referenceInnerId=" + referenceInnerId + "】";
	}
}
