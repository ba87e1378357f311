package dravedor.designer.got;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * GOT实体模型，根节点以实体类型命名
 *
 */
public abstract class Entity {
	private final Document document;

	/**
	 * Edit copies the loaded entity's XML from the GOTManager; New starts an empty document for a
	 * freshly issued id.
	 */
	protected Entity(EntityOperation operation, String entityId) {
		if (operation == EntityOperation.Edit) {
			Element entity = ObjectContainer.getInstance(GOTManager.class).getEntity(entityId);
			if (entity == null) {
				throw new ERPException(String.format("GOT中不存在实体%s", entityId));
			}
			document = DocumentHelper.createDocument(entity.createCopy());
		} else {
			document = DocumentHelper.createDocument();
			document.addElement(getClass().getSimpleName()).addAttribute("id", entityId);
		}
	}

	protected Entity(EntityOperation operation, Document document) {
		this.document = document;
	}

	/**
	 * Public unless the root says public="false".
	 */
	public boolean isPublic() {
		return !"false".equals(document.getRootElement().attributeValue("public"));
	}

	public boolean isFinal() {
		return "true".equals(document.getRootElement().attributeValue("final"));
	}
}
