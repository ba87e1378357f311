package dravedor.erp.framework.core;

/**
 * Stand-in for the ERP framework's layer deployment modes.
 */
public enum LayerDeploymentMode {
	Source,
	Binary
}
