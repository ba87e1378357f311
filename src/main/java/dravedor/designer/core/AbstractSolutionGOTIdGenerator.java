/*
 * Issues entity ids for a solution, plugin or extension from the Ids.xml counter in its GOT dir;
 * subclasses only pick the dir and the name. The synchronized method keeps one generator from
 * reading the same counter twice.
 */
package dravedor.designer.core;

import dravedor.designer.got.GOTManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.io.FileIOXML;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 方案、方案插件和方案扩展的节点编号生成：编号为“名称.序号”，序号取自其GOT目录下单用户形式的Ids.xml
 *
 */
public abstract class AbstractSolutionGOTIdGenerator {
	/**
	 * Issues "&lt;name&gt;.&lt;next&gt;" and saves the increment; an id that the GOTManager
	 * already holds is refused.
	 */
	protected synchronized String getId(File gotDir, String name, EntityType type) {
		String pathIds = new File(gotDir, "Ids.xml").getAbsolutePath();
		Document doc = FileIOXML.loadDocument(pathIds);
		// The counter is the root's Id child whose type attribute equals the type's string form; a
		// missing file and a missing element both end in the error below.
		Element idElement = doc == null ? null : (Element) doc.getRootElement().selectSingleNode(String.format("Id[@type='%s']", type));
		if (idElement == null) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("获取%s的%s类型节点Id错误", name, type.name()));
		}
		String next = idElement.attributeValue("next");
		String id = name + "." + next;
		if (ObjectContainer.getInstance(GOTManager.class).getEntity(id) != null) {
			throw new ERPException("与之前的entityId存在重复" + id + "...");
		}
		// Example: next="41" for Sales gives Sales.41 and writes next="42"; if the save fails it
		// throws, so that id is not returned.
		idElement.addAttribute("next", String.valueOf(Long.parseLong(next) + 1));
		if (!FileIOXML.saveDocument(pathIds, doc)) {
			throw new ERPException(ERPExceptionType.ERROR, String.format("保存%s失败", pathIds));
		}
		return id;
	}
}
