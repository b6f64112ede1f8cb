/*
 * Runs one fixed fun against the telbetix connection, using the same request and queue round trip
 * that StatementImpl performs. executeQuery returns the parsed, checked event reader from
 * createDocument. executeToXMLString repeats the same write-then-read on the queue but returns the
 * raw response text without parsing it. executeUpdate reads the whole response only to surface
 * error messages, then closes the reader. A connection must be set, through a constructor or
 * setConnection, before any of these run, because each one starts from getConnection.
 */
package it.zenviro.loocup.connector.impl;

import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.sico.conn.Request;
import it.zenviro.sico.conn.TelbetixConnectionHandler;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

class PreparedStatementImpl extends StatementImpl implements PreparedStatement {

    private static final String MESSAGGIO_TAG_NAME = "Messaggio";
    private static final String LIVELLO_ATTRIBUTE = "Livello";
    /**
     * The Livello test compares text, so only the exact value "90" counts as an error here; "090"
     * would not.
     */
    private static final String LIVELLO_ERRORE = "90";
    private static final String TESTO_ERRORE = "Testo";
    /**
     * Set only by the three-argument constructor; the other constructors leave it null.
     */
    private String fun;

    PreparedStatementImpl() {
    }
    
    PreparedStatementImpl(ConnectionImpl connection) {
        this();
        setConnection(connection);
    }

    PreparedStatementImpl(ConnectionImpl connection, String fun) {
        this(connection);
        this.fun = fun;
    }

    @Override
    public XMLEventReader executeQuery() {
        return createDocument(fun);
    }

    @Override
    public String executeToXMLString() {
        String xmlResponse = null;
        try {
            ConnectionImpl ci = getConnection();
            // Each call takes a fresh request id, and the same Request object is passed to both
            // writeToQueue and readFromQueue.
            long requestId = ci.createRequestId();
            TelbetixConnectionHandler handler = ci.getTelbetixConnectionHandler();
            Request request = new Request();
            request.setId(requestId);
            request.setFun(fun);
            handler.writeToQueue(request);
            xmlResponse = handler.readFromQueue(request);
        } catch (Exception e) {
            // Any failure, including write or read on the queue, becomes a TelbeTixException built
            // from the original message.
            throw new TelbeTixException(e.getMessage());
        }
        
        return xmlResponse;
    }

    @Override
    public void executeUpdate() throws TelbeTixException {
        XMLEventReader xmlEventReader = null;
        try {
            // Events come from TelbetixEventReader, which already throws on any Messaggio with
            // Livello above 0 as it is read, before handleEvent sees it.
            xmlEventReader = executeQuery();
            // The loop exists only for its side effect: events are discarded, and the method
            // returns normally when no error message appears.
            while (xmlEventReader.hasNext()) {
                XMLEvent xmlEvent = xmlEventReader.nextEvent();
                handleEvent(xmlEvent);
            }
        } catch (XMLStreamException cause) {
            throw new TelbeTixException(cause);
        } finally {

            // The finally block closes the reader on success and on failure; if close throws, its
            // TelbeTixException replaces any exception already leaving the try.
            if (null != xmlEventReader) {

                try {
                    xmlEventReader.close();
                } catch (XMLStreamException ex) {
                    throw new TelbeTixException(ex);
                }
            }
        }
    }

    /**
     * Throw exception if error
     *
     * @param xmlEvent
     */
    private static void handleEvent(XMLEvent xmlEvent) throws TelbeTixException {
        if (isStartMessaggioEvent(xmlEvent)) {

            handleStartMessaggioEvent(xmlEvent.asStartElement());
        }
    }

    private static void handleStartMessaggioEvent(StartElement startElement) {
        // For example, <Messaggio Livello="90" Testo="x"/> throws with message x; any other
        // Livello value lets the event pass.
        if (PreparedStatementImpl.LIVELLO_ERRORE.equals(startElement.getAttributeByName(new QName(LIVELLO_ATTRIBUTE)).getValue())) {

            throw new TelbeTixException(startElement.getAttributeByName(new QName(TESTO_ERRORE)).getValue());
        }
    }

    private static boolean isStartMessaggioEvent(XMLEvent xmlEvent) {
        // Exact, case-sensitive tag match, unlike the case-insensitive check in TelbetixEventReader.
        return xmlEvent.isStartElement() && xmlEvent.asStartElement().getName().getLocalPart().equals(MESSAGGIO_TAG_NAME);
    }
}
