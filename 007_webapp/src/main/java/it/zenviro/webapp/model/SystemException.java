package it.zenviro.webapp.model;

/**
 * A technical failure, e.g. no connection could be had.
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemException(Throwable cause) {
		super(cause);
	}
}
