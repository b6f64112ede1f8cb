package it.zenviro.webapp.model;

/**
 * A failure the user can be told about; its message is the text to show. Thrown by EJBs, it
 * reaches the caller as it is.
 */
@javax.ejb.ApplicationException(rollback = true)
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
