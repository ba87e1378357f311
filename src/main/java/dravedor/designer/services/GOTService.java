/*
 * Tells whether loading the GOT recorded a parse or duplicate-id error, read from the registered
 * GOTManager on each call.
 */
package dravedor.designer.services;

import dravedor.designer.got.GOTManager;
import dravedor.erp.framework.core.ObjectContainer;

/**
 * GOT服务
 *
 */
public class GOTService {
	/**
	 * 是否以安全模式运行：GOT加载存在错误
	 */
	public boolean isSafeMode() {
		return ObjectContainer.getInstance(GOTManager.class).hasSafeMode();
	}
}
