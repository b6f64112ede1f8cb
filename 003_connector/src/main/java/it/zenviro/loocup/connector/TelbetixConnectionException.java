package it.zenviro.loocup.connector;

/**
 * The connection to the telbetix server could not be opened.
 */
public class TelbetixConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public TelbetixConnectionException(Throwable cause) {
        super(cause);
    }
}
