package it.zenviro.loocup.connector.impl;

import it.zenviro.loocup.connector.TelbeTixMessageException;

import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * Telbetix XML EventReader Rappresenta il reader dell'xml di risposta di una
 * FUN. Verifica la presenza di un eventuale messaggio
 *
 */
public class TelbetixEventReader extends EventReaderDelegate {

    private static final Logger LOGGER = Logger.getLogger(TelbetixEventReader.class.getName());
    private static final String MESSAGGIO_TAG_NAME = "Messaggio";
    private static final String TESTO_ATTRIBUTE_NAME = "Testo";
    private static final String LIVELLO_ATTRIBUTE_NAME = "Livello";
    private static final String TIPO_ATTRIBUTE_NAME = "Tipo";

    public TelbetixEventReader(XMLEventReader reader) {
        super(reader);
    }

    /**
     * Verifica se il documento contiene un messaggio di errore. Basta
     * l'occorrenza di un messaggio con livello >0 per fare considerare
     * l'intero documento falloto.
     * @return 
     * @throws javax.xml.stream.XMLStreamException 
     */
    private XMLEvent checkEvent() throws XMLStreamException {
        // Looks ahead without consuming, so the check runs before the caller receives the event.
        XMLEvent xmlEvent = super.peek();
        if (null != xmlEvent && xmlEvent.isStartElement()) {
            StartElement se = xmlEvent.asStartElement();
            String eventName = se.getName().getLocalPart();
            if (MESSAGGIO_TAG_NAME.equalsIgnoreCase(eventName)) {
                /* c'è un messaggio */
                LOGGER.fine("The XML document contains message");
                TelbeTixMessageException messageException = createTelbeTixMessageException(se);
                // Livello must parse as an integer, or parseInt throws NumberFormatException.
                // Levels 0 and below pass through as ordinary events.
                if (Integer.parseInt(messageException.getLivello()) > 0) {
                    // The Messaggio start is never consumed, so every later peek or nextEvent
                    // throws again at the same point.
                    throw messageException;
                }
            }
        } 
        return xmlEvent;
    }

    /**
     * Absent Testo, Livello or Tipo attributes leave the exception's own defaults in place.
     */
    private static TelbeTixMessageException createTelbeTixMessageException(StartElement startElement) {
        TelbeTixMessageException messageException = null;
        
        // set testo message
        Attribute testoAtt = startElement.getAttributeByName(new QName(TESTO_ATTRIBUTE_NAME));
        if (null != testoAtt) {
            messageException = new TelbeTixMessageException(testoAtt.getValue());
        } else {
            messageException = new TelbeTixMessageException();
        }

        // set livello message
        Attribute livelloatt = startElement.getAttributeByName(new QName(LIVELLO_ATTRIBUTE_NAME));
        if (null != livelloatt) {
            messageException.setLivello(livelloatt.getValue());
        }

        // set Tipo message
        Attribute tipoAtt = startElement.getAttributeByName(new QName(TIPO_ATTRIBUTE_NAME));
        if (null != tipoAtt) {
            messageException.setTipo(tipoAtt.getValue());
        }

        return messageException;
    }

    @Override
    public XMLEvent nextEvent() throws XMLStreamException {
        // Checked before consuming, so a failing Messaggio raises its exception instead of being
        // returned as an event.
        checkEvent();
        return super.nextEvent();
    }

    @Override
    public Object next() {
        // As nextEvent, so the Iterator view of the reader gets the same check.
        try {
            return nextEvent();
        } catch (XMLStreamException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public XMLEvent nextTag() throws XMLStreamException {
        // The document start, whitespace, comments and processing instructions that nextTag skips
        // are consumed here, so the tag it returns has passed the check.
        XMLEvent xmlEvent = peek();
        while (null != xmlEvent && (xmlEvent.isStartDocument()
                || xmlEvent.isCharacters() && xmlEvent.asCharacters().isWhiteSpace()
                || xmlEvent.getEventType() == XMLStreamConstants.COMMENT
                || xmlEvent.isProcessingInstruction())) {
            super.nextEvent();
            xmlEvent = peek();
        }
        return super.nextTag();
    }

    @Override
    public XMLEvent peek() throws XMLStreamException {
        // peek also runs the check, so callers that only peek still get the error; otherwise the
        // delegate's event is returned unchanged.
        return checkEvent();
    }
}
