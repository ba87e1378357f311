/*
 * Runs the shared reference checker and, for each result it returns, stores the node findings in
 * the GOTManager's error map under the entity id and logs a warning.
 */
package dravedor.designer.reference;

import dravedor.designer.got.GOTManager;
import dravedor.designer.reference.result.ReferenceUniformityResult;
import dravedor.erp.framework.core.ObjectContainer;

import org.apache.log4j.Logger;

/**
 * 
 * 文件名称: RefEntityReferenceUniformityHelp
 * 功    能：检查全部实体的关联关系，结果记入GOTManager的错误信息
 */
public class RefEntityReferenceUniformityHelp {
	private static final Logger log = Logger.getLogger(RefEntityReferenceUniformityHelp.class);

	public static void checkAll() {
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		for (ReferenceUniformityResult result : GotReferenceUniformityHelp.getInstance().referenceUniformityCheck()) {
			// addError leaves safe mode off, so these findings show among the errors without
			// changing hasSafeMode.
			gotManager.addError(result.getEntityId(), result.getNodeResults());
			log.warn(String.format("实体%s关联关系存在问题：%s", result.getEntityId(), result.getNodeResults()));
		}
	}
}
