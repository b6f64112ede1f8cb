package it.zenviro.loocup.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Statement bound to the fun given when it was prepared.
 */
public interface PreparedStatement extends Statement {

    XMLEventReader executeQuery() throws XMLStreamException;

    /**
     * The raw response, with no Messaggio check.
     */
    String executeToXMLString();

    void executeUpdate() throws TelbeTixException;
}
