package dravedor.erp.framework.exception;

/**
 * Stand-in for the ERP framework's unchecked exception. The level (WARN or ERROR) is taken by the
 * constructors as the framework's are; this stand-in keeps only the message and the cause.
 */
public class ERPException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ERPException(ERPExceptionType type, String message) {
		super(message);
	}

	public ERPException(String message) {
		super(message);
	}

	public ERPException(String message, Throwable cause) {
		super(message, cause);
	}

	public ERPException(ERPExceptionType type, Throwable cause) {
		super(cause);
	}
}
