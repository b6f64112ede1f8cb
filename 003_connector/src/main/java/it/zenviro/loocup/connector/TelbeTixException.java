package it.zenviro.loocup.connector;

/**
 * A failure while running a fun on the telbetix server.
 */
public class TelbeTixException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelbeTixException(String message) {
        super(message);
    }

    public TelbeTixException(Throwable cause) {
        super(cause);
    }
}
