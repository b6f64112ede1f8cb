// Stands in for the ERP client library's Logger (outside code that can't be had).
package it.zenviro.sico.conn;

/**
 * Receives every request the handler has answered, while active.
 */
public interface Logger {

    void log(Request request);

    boolean isActive();

    void setActive(boolean active);
}
