/*
 * Checks a FormDataSource node in two ways. referenceUniformityCheck matches its Table,
 * DefaultOrderBy and JoinSource references to the expected node types. checkNode compares the
 * node's FormDataSourceField children with the Component-typed fields of the referenced table, and
 * reports LackNode, PropertyValueMismatching and SpilthNode results for fields that are missing,
 * misnamed or left over.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.IEntity;
import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;
import dravedor.designer.compare.entity.XMLParser;
import dravedor.designer.reference.result.NodeReferenceResult;
import dravedor.designer.reference.result.ResultType;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * FormDataSource节点关联有效性校验验处理
 */
public class FormDataSourceNodeReferenceUniformity extends
		AbstraceNodeReferenceUniformity {

	/**
	 * One parser per instance, reused for every FormDataSourceField element read by
	 * getFormDataSourceField.
	 */
	private XMLParser parser = new XMLParser();
	
	@Override
	public List<NodeReferenceResult> checkNode(Node node, List<IEntity> entitys){
		List<NodeReferenceResult> results = new ArrayList<NodeReferenceResult>();
		Property tableProperty = node.findPropertyByName("Table");
    	// Needs a Table property with a refentityid attribute, whose id is resolved against the
    	// supplied entity list.
    	IEntity table = findEntityById(tableProperty.getAttribute("refentityid").getValue(), entitys);
    	
    	List<Node> formDataSourceFields = getFormDataSourceField(node.getElement());
    	List<Node> tableFields = getComponentTableField(table);
    	for(Node componentTableField:tableFields){
    		// Candidates are the form fields whose Field property refers to this table field of
    		// this table; the list is narrowed below.
    		List<Node> refFormDataSourceFields = findReferenceNode("Field", table.getId(), componentTableField.getId(), formDataSourceFields);
    		Node refNode = null;
    		// Only a Component-typed candidate counts as the field itself, and the first one found
    		// wins.
    		for(Node candidate:refFormDataSourceFields){
    			if("Component".equals(candidate.findAttributeValueByKey("type"))){
    				refNode = candidate;
    				break;
    			}
    		}
    		
    		if(refNode == null){
    			NodeReferenceResult result = new NodeReferenceResult();
				result.setResultType(ResultType.LackNode);
				result.setNodeName(componentTableField.findAttributeValueByKey("name"));
				result.setNodeType("FormDataSourceField");
				results.add(result);
    		}else{
    			// A candidate found by reference but under another name is reported against that
    			// form field, together with the table id and the table field id.
    			if(!refNode.findAttributeValueByKey("name").equals(componentTableField.findAttributeValueByKey("name"))){
    				NodeReferenceResult result = new NodeReferenceResult(refNode.getId(), "Field", ResultType.PropertyValueMismatching);
    				result.setReferenceEntityId(table.getId());
    				result.setReferenceEntityInnerId(componentTableField.getId());
    				results.add(result);
    			}
    			// Removing the matched component leaves only sub-fields and extras for the surplus
    			// check below.
    			refFormDataSourceFields.remove(refNode);
    		}
    		
    		Property extendsProperty = componentTableField.findPropertyByName("Extends");
        	// Each component table field needs an Extends property with a refentityid; that entity
        	// supplies the expected sub-field items.
        	IEntity extendsEntity = findEntityById(extendsProperty.getAttribute("refentityid").getValue(), entitys);
        	
    		List<Node> dataTypeArrayItems = getDataTypeArrayItem(extendsEntity);
    		for(Node dataTypeItem:dataTypeArrayItems){
    			// Example: table field Addr with item City expects a form field named Addr.City.
    			String name = componentTableField.findAttributeValueByKey("name")+"."+dataTypeItem.findAttributeValueByKey("name");
    			refNode = null;
    			for(Node candidate:refFormDataSourceFields){
    				if(name.equals(candidate.findAttributeValueByKey("name"))){
    					refNode = candidate;
    					break;
    				}
    			}
    			
    			if(refNode == null){
    				NodeReferenceResult result = new NodeReferenceResult();
    				result.setResultType(ResultType.LackNode);
    				// A missing sub-field is reported under the dotted name it was looked for by.
    				result.setNodeName(name);
    				result.setNodeType("FormDataSourceField");
    				results.add(result);
        		}
    		}
    		
    		// 判定是否有多余的节点
    		for(Node candidate:refFormDataSourceFields){
    			// A leftover candidate is surplus unless its name equals some field.item name.
    			// Matched candidates are not removed, so two candidates with the same dotted name
    			// are both accepted.
    			boolean isArrayItem = false;
    			for(Node item:dataTypeArrayItems){
					String name = componentTableField.findAttributeValueByKey("name")+"."+item.findAttributeValueByKey("name");
					if(candidate.findAttributeValueByKey("name").equals(name)){
						isArrayItem = true;
						break;
					}
    			}
    			
    			if(!isArrayItem){
    				NodeReferenceResult result = new NodeReferenceResult();
					result.setResultType(ResultType.SpilthNode);
					result.setInnerId(candidate.getId());
					// Surplus entries carry the candidate's id but the table field's name, not the
					// candidate's own name.
					result.setNodeName(componentTableField.findAttributeValueByKey("name"));
					result.setNodeType("FormDataSourceField");
					results.add(result);
    			}
    		}
    		
    	}
		return results;
	}
	
	private List<Node> getComponentTableField(IEntity table){
		List<Node> fields = new ArrayList<Node>();
		List<Node> nodes = table.getNodes();
		for(Node node:nodes){
			// Keeps TableField nodes whose type attribute is Component, in their original order.
			if("TableField".equals(node.getNodeType()) && "Component".equals(node.findAttributeValueByKey("type"))){
				fields.add(node);
			}
		}
		return fields;
	}

	@Override
	public int referenceUniformityCheck(Node node, Property property,
			Node referenceNode) {
		// A target of the wrong node type returns 1, and a property name other than these three
		// throws.
		if ("Table".equals(property.getName())) {
			if ("Table".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		} else if ("DefaultOrderBy".equals(property.getName())) {
			if ("TableIndex".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		} else if ("JoinSource".equals(property.getName())) {
			if ("FormDataSource".equals(referenceNode.getNodeType())) {
				return checkPropertyValueUniformity(property, referenceNode);
			} else {
				return 1;
			}
		} else {
			throw new RuntimeException("FormDataSource节点Property【Name="
					+ property.getName() + "】存在关联未处理");
		}
	}
	
	private List<Node> getFormDataSourceField(Element formDataSource) {
		List<Node> formDataSourceFieldList = new ArrayList<Node>();

		// dom4j's element returns null when the FormDataSourceFields child is absent, so that
		// child must exist.
		Element formDataSourceFieldsElement = formDataSource
				.element("FormDataSourceFields");
		List<Element> formDataSourceFields = formDataSourceFieldsElement
				.elements("FormDataSourceField");
		for (Element element : formDataSourceFields) {
			Node formDataSourceField = parser.parserNode(element);
			formDataSourceFieldList.add(formDataSourceField);
		}

		return formDataSourceFieldList;
	}

}
