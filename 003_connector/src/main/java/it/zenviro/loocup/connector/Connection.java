package it.zenviro.loocup.connector;

/**
 * A connection to the telbetix server. No method declares a checked exception, so callers can
 * use it without guards; close() of a pooled connection hands it back to its pool.
 */
public interface Connection {

    void close();

    boolean isClosed();

    Statement createStatement();

    PreparedStatement prepareStatement(String fun);

    /**
     * A short XML description of the connection.
     */
    String getMetaData();

    String getUsername();
}
