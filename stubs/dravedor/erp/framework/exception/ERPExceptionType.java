package dravedor.erp.framework.exception;

/**
 * Stand-in for the ERP framework's exception levels.
 */
public enum ERPExceptionType {
	WARN,
	ERROR
}
