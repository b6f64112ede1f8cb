// Stands in for the ERP client library's ConnectionException (outside code that can't be had).
package it.zenviro.sico.conn;

/**
 * Thrown when a connection to the ERP server cannot be opened.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
