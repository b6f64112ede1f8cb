package it.zenviro.loocup.connector.optional;

import java.util.EventObject;

/**
 * Event fired by a PooledConnection, which is its source.
 */
public class ConnectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ConnectionEvent(PooledConnection source) {
        super(source);
    }
}
