/*
 * Scans the whole GOT model for broken or inconsistent references and groups the findings per
 * entity. getEntitys parses, in parallel, every entity XML element held by GOTManager.
 * referenceUniformityCheck then walks each entity's nodes and properties and resolves references
 * given by innerid (same entity) or by refentityid plus an optional refinnerid (any entity). It
 * asks the type-specific checker whether each target fits, translates the checker codes into
 * ResultType values, and builds one ReferenceUniformityResult for each entity with at least one
 * finding.
 */
package dravedor.designer.reference;

import dravedor.designer.compare.entity.Attribute;
import dravedor.designer.compare.entity.EntityBuilder;
import dravedor.designer.compare.entity.IEntity;
import dravedor.designer.compare.entity.Node;
import dravedor.designer.compare.entity.Property;
import dravedor.designer.got.GOTManager;
import dravedor.designer.reference.result.NodeReferenceResult;
import dravedor.designer.reference.result.ReferenceUniformityResult;
import dravedor.designer.reference.result.ResultType;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.util.ExecutorServiceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.RecursiveTask;

import org.dom4j.Element;

/**
 * 
 * 文件名称: GotReferenceUniformityHelp
 * 功    能：GOT一致性规则扫描实现类
 * 		
 */
public class GotReferenceUniformityHelp extends AbstractReferenceUniformityHelp{

	/**
	 * Returns a fresh instance on each call; the scan keeps no state between runs.
	 */
	public static GotReferenceUniformityHelp getInstance(){
		return new GotReferenceUniformityHelp();
	}
	
	public List<ReferenceUniformityResult> referenceUniformityCheck() {
		List<ReferenceUniformityResult> referenceUniformityResults = new ArrayList<ReferenceUniformityResult>();
		ReferenceUniformityResult referenceUniformityResult = null;
		// Buffer for the current entity's findings. It is emptied after each entity that produced
		// findings, so the next entity starts empty.
		List<NodeReferenceResult> noderesult = new ArrayList<NodeReferenceResult>();
		List<IEntity> entitys = getEntitys();
		for (IEntity entity : entitys) {
			List<Node> nodes = entity.getNodes();
			for (Node node : nodes) {
				// FormDataSource nodes also get a whole-node check from their checker, on top of
				// the per-property reference checks below.
				if("FormDataSource".equals(node.getNodeType())){
					noderesult.addAll(checkNode(node,entitys));
				}
				
				List<Property> propertys = node.getPropertys();
				for (Property property : propertys) {
					// 资源定位符
					Attribute refInnerId = property.getAttribute("innerid");
					// A property with innerid points to a node in the same entity. It is handled
					// here and then skipped, so any refentityid on the same property is not
					// examined.
					if (refInnerId != null) {
						/*******************************************************/
						// 通过自身关联Id得到关联节点，存在则判断关联节点Type类型是否匹配,不存在，记录结果
						/*******************************************************/
						Node innerNode = findNodeById(entity ,refInnerId.getValue());
						if (innerNode == null) {
							NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceInnerNodeNonExistent);
							result.setReferenceInnerId(refInnerId.getValue());
							noderesult.add(result);
							continue;
						} else {
							// Codes other than 1 and 2 leave no finding on this path.
							int nodeReferenceCorrect = hasReferenceCorrect(node,property,innerNode);
							if (nodeReferenceCorrect == 1) {
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceInnerNodeTypeMismatching);
								result.setReferenceInnerId(refInnerId.getValue());
								noderesult.add(result);
								continue;
							} else if(nodeReferenceCorrect == 2){
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.PropertyValueMismatching);
								result.setReferenceInnerId(refInnerId.getValue());
								noderesult.add(result);
							}
							
						}
						continue;
					}
					// Properties with neither innerid nor refentityid carry no reference and pass
					// through the loop without a finding.
					Attribute refEntityId = property.getAttribute("refentityid");
					Attribute refEntityInnerId = property.getAttribute("refinnerid");
					/****************************************************************/
					// 先通过refEntityId得到关联实体，不为空时，
					// 再通过refInnerId得到关联实体下的节点，不为空时，
					// 通过关联节点类型判断匹配
					/****************************************************************/
					if (refEntityId != null) {
						IEntity refEntity = findEntityById(entitys,refEntityId.getValue());
						if (refEntity == null) {
							NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceEntityNonExistent);
							result.setReferenceEntityId(refEntityId.getValue());
							noderesult.add(result);
							continue;
						}
						// Without refinnerid, the reference targets the referenced entity's root
						// node.
						if (refEntityInnerId == null) {
							int nodeReferenceCorrect = 0;
							// An exception from the checker is printed and leaves the code at 0,
							// so the property is treated as consistent and the scan goes on.
							try {
								nodeReferenceCorrect = hasReferenceCorrect(node, property, refEntity.findRootNode());
							} catch (Exception e) {
								System.out.println("发生异常");
								System.out.println("根节点："+refEntity.findRootNode());
								e.printStackTrace();
							}
							// Example: a checker returning 3 for a String type whose StringSize
							// differs yields StringSizeMismatching, with the referenced entity id
							// recorded.
							if (nodeReferenceCorrect == 1) {
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceEntityTypeMismatching);
								result.setReferenceEntityId(refEntityId.getValue());
								noderesult.add(result);
								continue;
							} else if (nodeReferenceCorrect == 2) {
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.PropertyValueMismatching);
								result.setReferenceEntityId(refEntityId.getValue());
								noderesult.add(result);
								continue;
							}else if(nodeReferenceCorrect == 3){
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.StringSizeMismatching);
								result.setReferenceEntityId(refEntityId.getValue());
								noderesult.add(result);
								continue;
							}else if(nodeReferenceCorrect == 4){
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.NumOfDecimalsMismatching);
								result.setReferenceEntityId(refEntityId.getValue());
								noderesult.add(result);
								continue;
							}
							continue;
						} else {
							// With refinnerid, the target is looked up by node id inside the
							// referenced entity, and both ids are recorded on any finding.
							Node refEntityInnerNode = findNodeById(refEntity,refEntityInnerId.getValue());
							if (refEntityInnerNode == null) {
								NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceEntityInnerNodeNonExistent);
								result.setReferenceEntityId(refEntityId.getValue());
								result.setReferenceEntityInnerId(refEntityInnerId.getValue());
								noderesult.add(result);
								continue;
							} else {
								int nodeReferenceCorrect = hasReferenceCorrect(node,property,refEntityInnerNode);
								if (nodeReferenceCorrect == 1) {
									NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.ReferenceEntityInnerNodeTypeMismatching);
									result.setReferenceEntityId(refEntityId.getValue());
									result.setReferenceEntityInnerId(refEntityInnerId.getValue());
									noderesult.add(result);
									continue;
								} else if(nodeReferenceCorrect == 2){
									NodeReferenceResult result = new NodeReferenceResult(node.getId(), property.getName(), ResultType.PropertyValueMismatching);
									result.setReferenceEntityId(refEntityId.getValue());
									result.setReferenceEntityInnerId(refEntityInnerId.getValue());
									noderesult.add(result);
								}
							}
						}
						continue;
					}
					
				}
			}
			// Only entities with findings appear in the returned list.
			if (!noderesult.isEmpty()) {
				referenceUniformityResult = new ReferenceUniformityResult(entity.getId());
				referenceUniformityResult.addNodeResults(noderesult);
				referenceUniformityResults.add(referenceUniformityResult);
				noderesult.clear();
			}
			
		}
		return referenceUniformityResults;
	}
	

	/**
	 *
	 * 描述:得到GOT模型
	 * @param @return
	 * 返回类型 List<IEntity>
	 */
	protected List<IEntity> getEntitys(){
		//获取全部实体内容
		Collection<Element> entityXmls = ObjectContainer.getInstance(GOTManager.class).getEntitys()
				.values();
		/**
		 * 描述:粒化并行，切割实体
		 */
		class ParserEntitysTask extends RecursiveTask<List<IEntity>>{
			List<Element> entityElements = new ArrayList<Element>();
			ParserEntitysTask(List<Element> entityElements){
				this.entityElements = entityElements;
			}
			@Override
			protected List<IEntity> compute() {
				/**
				 * 不超过10条，直接解析实体
				 */
				if(entityElements.size()<=10){
					// Leaf case: at most ten elements are built one after another with
					// EntityBuilder, and an empty input yields an empty list.
					List<IEntity> entitys = new ArrayList<IEntity>();
					for (Element entityElement : entityElements) {
						entitys.add(EntityBuilder.getInstance().builder(entityElement));
					}
					return entitys;
				}else{
					/**
					 * 大于10条，继续一分为二，切割实体
					 */
					ParserEntitysTask leftTask = new ParserEntitysTask(entityElements.subList(0, entityElements.size()/2));
					leftTask.fork();
					ParserEntitysTask rightTask = new ParserEntitysTask(entityElements.subList(entityElements.size()/2, entityElements.size()));
					rightTask.fork();
					// Appending the right half to the left result keeps entities in the order of
					// the copied collection. The left result is a new ArrayList from a leaf or a
					// lower merge, so addAll on it is allowed.
					List<IEntity> result = leftTask.join();
					result.addAll(rightTask.join());
					return result;
				}
			}
		}
		// Copies the map values into a list so they can be split by index, then runs the root task
		// through ExecutorServiceUtils.invoke.
		return ExecutorServiceUtils.invoke(new ParserEntitysTask(new ArrayList<Element>(entityXmls)));
	}
	
	
}
