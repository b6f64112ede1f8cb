package it.zenviro.connection.pool;

/**
 * No connection could be had from the pool.
 */
public class ConnectionPoolException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConnectionPoolException(Throwable cause) {
		super(cause);
	}
}
