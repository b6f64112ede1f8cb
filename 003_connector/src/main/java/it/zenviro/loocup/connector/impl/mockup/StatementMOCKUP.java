/*
 * Base of the mock statements: it produces XML events from the simulated response text rather than
 * from a server.
 */
package it.zenviro.loocup.connector.impl.mockup;

import it.zenviro.loocup.connector.Statement;

import java.io.StringReader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * Classe Statement
 */
public class StatementMOCKUP implements Statement {

    private ConnectionMOCKUP connection;
    
    StatementMOCKUP() {
    }
    
    StatementMOCKUP(ConnectionMOCKUP connection) {
        this();
        setConnection(connection);
    }
    XMLEventReader createDocument(String fun) throws FactoryConfigurationError, XMLStreamException {
        // Builds a fresh PreparedStatementMOCKUP through the connection, which loads the
        // properties again. Only the fun passed in is used, not the caller's own fun field.
        String xmlAsString = getConnection().prepareStatement(fun).executeToXMLString();
        
        // A plain EventReaderDelegate is used, so unlike the StatementImpl path, no Messaggio
        // check runs while events are read.
        return new EventReaderDelegate(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xmlAsString)));
    }
    
    @Override
    public XMLEventReader executeQuery(String funz) throws XMLStreamException, FactoryConfigurationError {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    ConnectionMOCKUP getConnection() {
        return connection;
    }

    void setConnection(ConnectionMOCKUP connection) {
        this.connection =  connection;
    }
 
}
