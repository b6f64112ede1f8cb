package it.zenviro.loocup.connector.optional;

import java.util.EventListener;

/**
 * Told when the user of a pooled connection closes it, or when the connection fails.
 */
public interface ConnectionEventListener extends EventListener {

    void connectionClosed(ConnectionEvent event);

    void connectionErrorOccurred(ConnectionEvent event);
}
