/*
 * Lists the kinds of problem a reference check can report and gives each one a Chinese description
 * for display, which NodeReferenceResult.toString uses.
 */
package dravedor.designer.reference.result;

public enum ResultType {
	
	ReferenceEntityNonExistent,
	ReferenceEntityInnerNodeNonExistent,
	ReferenceInnerNodeNonExistent,
	ReferenceInnerNodeTypeMismatching,
	ReferenceEntityTypeMismatching,
	ReferenceEntityInnerNodeTypeMismatching,
	PropertyValueMismatching,
	StringSizeMismatching,
	NumOfDecimalsMismatching,
	LackNode,
	SpilthNode;
	
	/**
	 * LackNode and SpilthNode have no case and return the constant name.
	 */
	public String getDescription(){
	    // Any constant without its own case reaches default, which returns name(), the identifier
	    // as declared.
	    switch (this){  
	        case ReferenceEntityNonExistent:  
	            return "关联实体不存在";   		
	        case ReferenceEntityInnerNodeNonExistent:  
	            return "关联实体内部节点不存在";
	        case ReferenceInnerNodeNonExistent:  
	            return "关联内部节点不存在"; 
	        case ReferenceInnerNodeTypeMismatching:
	        	return "关联内部节点类型不匹配";
	        case ReferenceEntityTypeMismatching:
	        	return "关联实体类型不匹配";
	        case ReferenceEntityInnerNodeTypeMismatching:
	        	return "关联实体内部节点类型不匹配";
	        case PropertyValueMismatching:
		    	return "属性值不匹配";
		    case StringSizeMismatching:
		    	return "字符编辑框最大字符长度不匹配";
		    case NumOfDecimalsMismatching:
		    	return "精度不匹配";
	        default:  
	            return this.name();
	    }
	}
}
