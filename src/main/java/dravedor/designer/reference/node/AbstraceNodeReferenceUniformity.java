/*
 * Shared base for the per-node-type reference checkers. Subclasses decide whether the referenced
 * node has the right type and then call checkPropertyValueUniformity, which returns 0 when the
 * property value names the target and 2 otherwise. The remaining methods are lookup and parsing
 * helpers, and checkNode contributes no whole-node findings unless a subclass overrides it.
 */
package dravedor.designer.reference.node;

import dravedor.designer.compare.entity.Attribute;
import dravedor.designer.compare.entity.EntityBuilder;
import dravedor.designer.compare.entity.IEntity;
import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;
import dravedor.designer.compare.entity.XMLParser;
import dravedor.designer.got.GOTManager;
import dravedor.designer.reference.result.NodeReferenceResult;
import dravedor.designer.utils.GOTHelper;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Element;

/**
 * 
 * 文件名称: AbstraceNodeReferenceUniformity
 * 功    能：抽象一致性扫描类
 * 		
 */
public abstract class AbstraceNodeReferenceUniformity implements INodeReferenceUniformity {

	/**
	 * Needs a non-null property value. The plain match compares it with the target's name
	 * attribute.
	 */
	protected int checkPropertyValueUniformity(Property property,Node referenceNode){
		if (property.getValue().equals(referenceNode.findAttributeValueByKey("name"))) {
			return 0;
		}
		/****************************************************************************************/
		// 如果关联节点是TableField、且继承自Component类型的DataType，判断关联属性值是否为“字段名.数组项名”之一
		// 有，返回：0；
		/****************************************************************************************/
		if("TableField".equals(referenceNode.getNodeType())){
			// Example: a TableField named Amount whose Extends refers to a Component DataType with
			// an array item Currency accepts the value Amount.Currency and returns 0.
			Property extendsProperty = referenceNode.findPropertyByName("Extends");
			String extendsEntityId = extendsProperty == null ? null : extendsProperty.findAttributeValueByKey("refentityid");
			// A TableField with no Extends reference cannot match through array items, so it fails
			// with 2.
			if(extendsEntityId == null) return 2;
			// The entity type comes from LayeredGOTEntityManager; only DataType entities are built
			// and inspected.
			EntityType entityType = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getEntityType(extendsEntityId);
			if (extendsEntityId != null && entityType==EntityType.DataType ) {
				IEntity dataTypeEntity = EntityBuilder.getInstance().builder(GOTHelper.getDataType(extendsEntityId));
				if ("Component".equals(dataTypeEntity.findRootNode().findAttributeValueByKey("type"))) {
					List<Node> arrayItems = getDataTypeArrayItem(dataTypeEntity);
					for (Node node : arrayItems) {
						String value = referenceNode.getName() +"."+ node.getName();
						if (property.getValue().equals(value)) {
							return 0;
						}
					}
				}
			}
		}
		
		return 2;
	}
	@Override
	public List<NodeReferenceResult> checkNode(Node node,List<IEntity> entitys){
		// Returns an immutable empty list, which callers may only read or copy into another list.
		return Collections.emptyList();
	}
	
	/**
	 * Same linear lookup as in the scan helper, with the arguments in reverse order; returns null
	 * when absent.
	 */
	protected IEntity findEntityById(String entityId,List<IEntity> entitys){
		for (IEntity entity : entitys) {
			if (entityId.equals(entity.getId())) {
				return entity;
			}
		}
		return null;
	}
	
	/**
	 * Unlike the scan helper's lookup, this compares the id attribute rather than getId.
	 */
	protected Node findNodeById(String nodeId,IEntity entity){
		for (Node n : entity.getNodes()) {
			if (nodeId.equals(n.findAttributeValueByKey("id"))) {
				return n;
			}
		}
		return null;
	}
	
	protected List<Node> getDataTypeArrayItem(IEntity componentDataType){
		List<Node> array = new ArrayList<Node>();
		// Keeps DataTypeArrayItem nodes in the entity's node order.
		for (Node node : componentDataType.getNodes()) {
			if("DataTypeArrayItem".equals(node.getNodeType())){
				array.add(node);
			}
		}
		return array;
	}
	
	protected List<String> getDataTypeArrayItem(String name,String componentDataTypeId){
		List<String> array = new ArrayList<String>();
		// Works on raw XML from GOTManager and requires the entity to have a DataTypeArray child.
		// Each item yields the string name.itemName.
		Element dataType = ObjectContainer.getInstance(GOTManager.class).getEntity(componentDataTypeId);
		List<Element> elements = dataType.element("DataTypeArray").elements("DataTypeArrayItem");
		for (Element node : elements) {
			array.add(name + "." + node.attributeValue("name"));
		}
		return array;
	}
	
	/**
	 * 
	 * 描述: 根据关联实体ID、关联节点ID，查找所有直接关联节点
	 * @param @param propertyName
	 * @param @param refentityid
	 * @param @param refinnerid
	 * @param @param nodes
	 * @param @return
	 * 返回类型 List<Node>
	 */
	protected List<Node> findReferenceNode(String propertyName,String refentityid,String refinnerid,List<Node> nodes){
		List<Node> referenceNodes = new ArrayList<Node>();
		// A node qualifies only if the named property has both refentityid and refinnerid
		// attributes equal to the given ids; nodes missing either attribute are skipped. Both
		// given ids must be non-null.
		for (Node node : nodes) {
			Property property = node.findPropertyByName(propertyName);
			if (property==null) continue;
			Attribute refEntityIdAttribute = property.getAttribute("refentityid");
			Attribute refInnerIdAttribute = property.getAttribute("refinnerid");
			if (refEntityIdAttribute==null) continue;
			if (!refentityid.equals(refEntityIdAttribute.getValue())) continue;
			if (refInnerIdAttribute==null) continue;
			if (!refinnerid.equals(refInnerIdAttribute.getValue())) continue;
			referenceNodes.add(node);
		}
		return referenceNodes;
	}
	
		
	/**
	 * 
	 * 描述:解析Element为Node
	 * @param @param element
	 * @param @return
	 * @return Node
	 */
	protected Node parser(Element element){
		return new XMLParser().parserNode(element);
	}
}
