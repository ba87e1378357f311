/*
 * Answers whether the named layer may be edited.
 */
package dravedor.designer.core;

/**
 * 层的编辑权限
 *
 */
public interface LayerAuthorizationManager {
	boolean canEdit(String layerName);
}
