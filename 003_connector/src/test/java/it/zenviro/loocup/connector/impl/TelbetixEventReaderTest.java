/*
 * Checks TelbetixEventReader, which wraps a StAX reader and raises TelbeTixMessageException when a
 * Messaggio element has a Livello above 0. The check happens on peek, nextEvent, nextTag and next,
 * while a message at level 0 passes through as ordinary events.
 */
package it.zenviro.loocup.connector.impl;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.loocup.connector.TelbeTixMessageException;

import java.io.StringReader;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

/**
 * Messaggio levels: up to 0 a message is plain data, above 0 it fails the reply.
 */
class TelbetixEventReaderTest {

    private static XMLEventReader reader(String xml) throws Exception {
        return new TelbetixEventReader(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)));
    }

    @Test
    void onlyMessagesAboveLevelZeroFail() throws Exception {
        // A lower-case messaggio at level 0 is read as plain data.
        XMLEventReader info = reader("<Base><messaggio Livello=\"0\" Testo=\"ok\"/><Riga/></Base>");
        int events = 0;
        while (info.hasNext()) {
            info.nextEvent();
            events++;
        }
        // Eight events: start of document, Base start, messaggio start and end, Riga start and
        // end, Base end, end of document.
        assertEquals(8, events);

        XMLEventReader error = reader("<Base><Messaggio Livello=\"10\" Tipo=\"ERR\" Testo=\"Refused\"/></Base>");
        // These two calls consume the start of the document and the Base start, so the Messaggio
        // is next.
        error.nextEvent();
        error.nextEvent();
        // peek already raises, with Testo as the message and Tipo copied onto the exception.
        TelbeTixMessageException e = assertThrows(TelbeTixMessageException.class, error::peek);
        assertEquals("Refused", e.getMessage());
        assertEquals("ERR", e.getTipo());
        // peek did not consume the failing element, so nextEvent meets it again and raises too.
        assertThrows(TelbeTixMessageException.class, error::nextEvent);
        // nextTag and next check as nextEvent does
        XMLEventReader tags = reader("<Base>\n  <Messaggio Livello=\"10\" Testo=\"Refused\"/></Base>");
        assertEquals("Base", tags.nextTag().asStartElement().getName().getLocalPart());
        // nextTag skips the whitespace before Messaggio and then raises on it.
        assertThrows(TelbeTixMessageException.class, tags::nextTag);
        // The element is still pending after the failed nextTag, so next raises as well.
        assertThrows(TelbeTixMessageException.class, tags::next);
    }
}
