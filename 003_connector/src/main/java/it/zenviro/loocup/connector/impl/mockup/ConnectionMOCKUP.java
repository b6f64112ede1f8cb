/*
 * Stands in for a real connection: it reads nothing from a server and only hands out
 * PreparedStatementMOCKUP objects whose responses come from bundled files.
 */
package it.zenviro.loocup.connector.impl.mockup;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.Statement;

import java.util.logging.Logger;

public class ConnectionMOCKUP implements Connection {

    private static final Logger LOGGER = Logger.getLogger(ConnectionMOCKUP.class.getName());
    /**
     * Set by close and reported by isClosed; no other method here looks at it.
     */
    private boolean closed = false;

    @Override
    public void close() {
        LOGGER.finest("Closing MOCKUP connection");
        closed = true;

    }

    @Override
    public Statement createStatement() {
        LOGGER.finest("Create MOCKUP statement");
        return null;
    }

    @Override
    public String getMetaData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getUsername() {
        return "Fake username";
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public PreparedStatement prepareStatement(String funAsString) {
        LOGGER.finest("Create MOCKUP preparedstatement");
        PreparedStatementMOCKUP pSt = new PreparedStatementMOCKUP(this, funAsString);
        // The two-argument constructor has already run init, so this second call reloads the
        // properties and overwrites the same map entries.
        pSt.init();
        return pSt;
    }

}
