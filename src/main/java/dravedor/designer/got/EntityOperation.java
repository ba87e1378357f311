/*
 * New starts an entity empty; Edit copies the loaded entity's XML.
 */
package dravedor.designer.got;

/**
 * 实体操作：新建或编辑
 */
public enum EntityOperation {
	New,
	Edit
}
