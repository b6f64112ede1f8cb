/*
 * Keeps connection settings given through setters, and opens a new physical connection through
 * ConnectionManager each time getPooledConnection is called, wrapping it in a PooledConnection.
 * Settings not set are passed on as null.
 */
package it.zenviro.loocup.connector.optional;

import it.zenviro.loocup.connector.ConnectionManager;
import it.zenviro.loocup.connector.TelbetixConnectionException;
import it.zenviro.loocup.connector.impl.ConnectionImpl;
import it.zenviro.sico.conn.Logger;

/**
 * Opens the physical connections that a pool keeps, with the settings given here.
 */
public class ConnectionPoolDatasource {

    private String serverName;
    private String user;
    private String password;
    private String env;
    /**
     * Boxed, so an unset CCSID is passed to ConnectionManager as null.
     */
    private Integer ccsid;
    private Logger logger;

    public PooledConnection getPooledConnection() throws TelbetixConnectionException {
        // The cast relies on ConnectionManager returning a ConnectionImpl, which exposes the
        // handler; any other Connection type would throw ClassCastException here.
        ConnectionImpl connection = (ConnectionImpl) ConnectionManager.getConnection(serverName, user, password, env, ccsid);
        // A null logger leaves the calls unlogged.
        connection.getTelbetixConnectionHandler().setLogger(logger);
        // Each call opens a new physical connection; how many are kept is left to the pool.
        return new PooledConnection(connection);
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setCCSID(Integer ccsid) {
        this.ccsid = ccsid;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
