/*
 * Sends a fun over the telbetix connection and turns the text response into an XML event stream
 * wrapped in TelbetixEventReader, which checks Messaggio elements as events are read. The
 * connection is held per statement and must be set, through the constructor or setConnection,
 * before createDocument runs. executeQuery only logs and then delegates to createDocument.
 */
package it.zenviro.loocup.connector.impl;

import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.Statement;
import it.zenviro.sico.conn.Request;
import it.zenviro.sico.conn.TelbetixConnectionHandler;

import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

/**
 * Classe Statement
 *
 */
class StatementImpl implements Statement {

    /**
     * Null after the no-argument constructor until setConnection is called.
     */
    private ConnectionImpl connection;
    private static final Logger LOGGER = Logger.getLogger(StatementImpl.class.getName());

    StatementImpl() {
    }

    StatementImpl(ConnectionImpl connection) {
        this();
       setConnection(connection);
    }

    

    /**
     * Sends the fun, blocks until the whole response is read as a string, then wraps it in
     * TelbetixEventReader. Exceptions become TelbeTixException; FactoryConfigurationError is an Error
     * and is not caught here.
     */
    XMLEventReader createDocument(String fun) throws FactoryConfigurationError {
        XMLEventReader xmlEventReader = null;

        try {
            ConnectionImpl ci = getConnection();
            // A new request id is taken on every call, and the same Request is passed to
            // writeToQueue and then to readFromQueue.
            long requestId = ci.createRequestId();
            TelbetixConnectionHandler handler = ci.getTelbetixConnectionHandler();
            Request request = new Request();
            request.setId(requestId);
            request.setFun(fun);
            handler.writeToQueue(request);
            
            String xmlAsString = handler.readFromQueue(request);

            LOGGER.finest("Getting the whole xml as string" + xmlAsString);

            // the response comes from the server: no DTD or external entity processing
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xmlEventReader = new TelbetixEventReader(xmlInputFactory.createXMLEventReader(new StringReader(xmlAsString)));
        } catch (Exception ce) {
            // Only the message is carried over, not the original exception. TelbeTixException
            // needs no throws clause here, so it is unchecked.
            throw new TelbeTixException(ce.getMessage());
        }

        return xmlEventReader;
    }

    @Override
    public XMLEventReader executeQuery(String funz) throws FactoryConfigurationError {
        LOGGER.fine("Executing fun:" + funz);
        return createDocument(funz);
    }

    ConnectionImpl getConnection() {
        return connection;
    }

    void setConnection(ConnectionImpl connection) {
        this.connection = connection;
    }

}
