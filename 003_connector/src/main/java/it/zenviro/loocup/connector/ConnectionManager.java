package it.zenviro.loocup.connector;

import it.zenviro.loocup.connector.impl.ConnectionImpl;
import it.zenviro.sico.conn.ConnectionException;
import it.zenviro.sico.conn.TelbetixConnectionHandler;

/**
 * Factory class that opens connections to the telbetix server.
 *
 */
public class ConnectionManager {
    
    /**
     * 
     * @param serverName
     * @param userName
     * @param password
     * @param ccsid
     * @return
     * @throws TelbetixConnectionException 
     */
    public static Connection getConnection(String serverName, String userName, String password, Integer ccsid) throws TelbetixConnectionException {
        // Delegates with a null environment, so setEnv always receives null on this path.
        return getConnection(serverName, userName, password, null, ccsid);
    }
    
    /**
     * 
     * @param serverName
     * @param userName
     * @param password
     * @param environment
     * @param ccsid
     * @return
     * @throws TelbetixConnectionException 
     */
     public static Connection getConnection(String serverName, String userName, String password, String environment, Integer ccsid) throws TelbetixConnectionException
    {
        TelbetixConnectionHandler telbetixConnectionHandler = new TelbetixConnectionHandler();
        telbetixConnectionHandler.setServer(serverName);
        // The user name is always sent upper-cased; a null userName throws NullPointerException
        // before any connection attempt.
        telbetixConnectionHandler.setUser(userName.toUpperCase());
        telbetixConnectionHandler.setPassword(password);
        telbetixConnectionHandler.setEnv(environment);
        telbetixConnectionHandler.setCCSID(ccsid);
        
        try {
            telbetixConnectionHandler.connect();
        } catch (ConnectionException ex) {
            // Callers only ever see TelbetixConnectionException, with the handler's
            // ConnectionException as its cause.
            throw new TelbetixConnectionException(ex);
        }
        // The Connection is built only after connect() returned normally, so every returned
        // Connection wraps a handler that has connected.
        ConnectionImpl connection = new ConnectionImpl();
        connection.setTelbetixConnectionHandler(telbetixConnectionHandler);
        return connection;
    }
    
}
