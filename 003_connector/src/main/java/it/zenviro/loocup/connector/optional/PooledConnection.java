package it.zenviro.loocup.connector.optional;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.Statement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A physical connection kept by a pool. Its users get handles: closing a handle tells the
 * listeners, once, that the connection can go back to the pool; close() of this object closes the
 * physical connection.
 */
public class PooledConnection {

    private final Connection physicalConnection;
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();

    public PooledConnection(Connection physicalConnection) {
        this.physicalConnection = physicalConnection;
    }

    /**
     * A new handle on the physical connection; nothing is fired until the handle is closed.
     */
    public Connection getConnection() {
        return new Handle();
    }

    public void close() {
        physicalConnection.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    private class Handle implements Connection {

        private boolean closed;

        @Override
        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            for (ConnectionEventListener listener : listeners) {
                listener.connectionClosed(new ConnectionEvent(PooledConnection.this));
            }
        }

        @Override
        public boolean isClosed() {
            return closed || physicalConnection.isClosed();
        }

        @Override
        public Statement createStatement() {
            return physicalConnection.createStatement();
        }

        @Override
        public PreparedStatement prepareStatement(String fun) {
            return physicalConnection.prepareStatement(fun);
        }

        @Override
        public String getMetaData() {
            return physicalConnection.getMetaData();
        }

        @Override
        public String getUsername() {
            return physicalConnection.getUsername();
        }
    }
}
