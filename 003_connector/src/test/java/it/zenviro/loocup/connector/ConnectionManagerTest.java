/*
 * Checks ConnectionManager.getConnection against the "lib" server: funs run as event readers and
 * as XML text, an update is visible to a later query, error replies raise
 * TelbeTixMessageException, and an unknown server is refused with TelbetixConnectionException.
 */
package it.zenviro.loocup.connector;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.loocup.connector.impl.mockup.ConnectionMOCKUP;
import it.zenviro.sico.conn.ConnectionException;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.XMLEvent;

import org.junit.jupiter.api.Test;

/**
 * Connections to the Telbetix stand-in's "lib" data set, funs run as events, as XML text and
 * as updates.
 */
class ConnectionManagerTest {

    /**
     * Drains the reader, counting Riga start elements; because the reader throws on a Messaggio
     * above level 0, a failing reply raises here rather than counting zero rows.
     */
    private static int rows(XMLEventReader reader) throws Exception {
        int rows = 0;
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement() && event.asStartElement().getName().getLocalPart().equals("Riga")) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    void runsFunsAsEventsTextAndUpdates() throws Exception {
        Connection connection = ConnectionManager.getConnection("lib", "tester", "pw", 1144);
        // The user name comes back upper-cased: "tester" gives "TESTER".
        assertEquals("TESTER", connection.getUsername());
        assertEquals(2, rows(connection.prepareStatement("F(EXB;CLI;LIS) 1(CN;CLI;MI)").executeQuery()));
        assertTrue(connection.createStatement().executeQuery("F(EXB;CLI;LIS) 1(CN;CLI;RM)").hasNext());
        // The raw text holds the rows with fields joined by '|', so a row of C004 contains
        // "C004|".
        assertTrue(connection.prepareStatement("F(EXB;CLI;LIS) 1(CN;CLI;RM)").executeToXMLString().contains("C004|"));

        // The SAV fun adds a row whose CITY is GE, with CODE and SINCE left empty; the next query
        // for GE finds exactly that row, so updates show on the same connection.
        connection.prepareStatement("F(EXB;CLI;SAV) INPUT( CODE() NAME(Neri) CITY(GE) AMOUNT(1) SINCE())").executeUpdate();
        assertEquals(1, rows(connection.prepareStatement("F(EXB;CLI;LIS) 1(CN;CLI;GE)").executeQuery()));
        connection.close();
        // close disconnects the handler, and isClosed reads that state.
        assertTrue(connection.isClosed());
    }

    @Test
    void errorRepliesRaiseTheServerMessage() throws Exception {
        Connection connection = ConnectionManager.getConnection("lib", "tester", "pw", 1144);
        TelbeTixMessageException query = assertThrows(TelbeTixMessageException.class,
                () -> rows(connection.prepareStatement("F(EXB;CLI;NONE)").executeQuery()));
        // The level "90" is above 0, so the Messaggio fails the reply, and its Testo names the
        // fun's target.
        assertEquals("90", query.getLivello());
        assertTrue(query.getMessage().contains("CLI.NONE"));
        assertThrows(TelbeTixMessageException.class, () -> connection.prepareStatement("F(EXB;CLI;NONE)").executeUpdate());
        // the raw text is handed on unchecked
        assertTrue(connection.prepareStatement("F(EXB;CLI;NONE)").executeToXMLString().contains("Messaggio"));
        // the MOCKUP connection has no text for a fun it doesn't list
        assertEquals("", new ConnectionMOCKUP().prepareStatement("F(EXB;CLI;NONE)").executeToXMLString());
    }

    @Test
    void anUnknownServerIsRefused() {
        TelbetixConnectionException e = assertThrows(TelbetixConnectionException.class,
                () -> ConnectionManager.getConnection("nowhere", "tester", "pw", null));
        // The unknown server name fails in the connection layer, whose ConnectionException is kept
        // as the cause.
        assertTrue(e.getCause() instanceof ConnectionException);
    }
}
