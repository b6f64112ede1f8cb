/*
 * Checks ConnectionFactoryImpl under CDI: Weld, with discovery off, gets only the factory and
 * LibConfiguration, lends pooled connections and takes them back when they are closed. Table and
 * tree transformers run funs through those connections, and LibConfiguration's logger records each
 * request. A second test runs a table fun on a connection from ConnectionFactoryMOCKUP.
 */
package it.zenviro.connection.pool;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.Test;

/**
 * Connections lent by the CDI pool over the Telbetix stand-in's "lib" data set, and
 * the MOCKUP connections.
 */
class ConnectionFactoryTest {

    /**
     * Static, and cleared nowhere in this class, so the count asserted below covers every request
     * logged through this configuration during the run.
     */
    static final List<Request> LOGGED = new ArrayList<Request>();

    /** The settings an application gives the pool: the "lib" data set, with a logger on. */
    public static class LibConfiguration implements Configuration {
        private static final long serialVersionUID = 1L;
        public String getServerName() { return "lib"; }
        public String getUserName() { return "pooled"; }
        public String getPassword() { return "pw"; }
        public String getEnvironment() { return null; }
        public Integer getCCSID() { return 1144; }
        public Integer getMinIdle() { return null; }
        /**
         * A new Logger on each call, but every one appends to LOGGED and reports itself active, so
         * each request is recorded.
         */
        public Logger getLogger() {
            return new Logger() {
                public void log(Request request) { LOGGED.add(request); }
                public boolean isActive() { return true; }
                public void setActive(boolean active) { }
            };
        }
    }

    @Test
    void lendsPooledConnectionsAndTakesThemBack() {
        // With discovery off, only the two listed classes are beans, so the factory's
        // configuration can only come from LibConfiguration.
        try (WeldContainer weld = new Weld().disableDiscovery()
                .addBeanClasses(ConnectionFactoryImpl.class, LibConfiguration.class).initialize()) {
            ConnectionFactory factory = weld.select(ConnectionFactory.class).get();
            Connection connection = factory.getConnection();
            FUNToTelbetixTable toTable = new FUNToTelbetixTable();
            toTable.setConnection(connection);
            // The list fun filtered on MI returns two rows, and the first has code C001.
            TelbetixTable table = toTable.transform("F(EXB;CLI;LIS) 1(CN;CLI;MI)");
            assertEquals(2, table.getRows().size());
            assertEquals("C001", table.getRows().get(0).get("J$CODE").getCodice());
            // An unknown fun returns a Messaggio, raised as TelbeTixMessageException; the
            // connection stays usable, and the failed call is still logged.
            assertThrows(TelbeTixMessageException.class, () -> toTable.transform("F(EXB;CLI;NONE)"));
            connection.close();
            // A second close is harmless: the handle fires its listeners only on the first close,
            // so the pool gets the connection back once.
            connection.close();

            Connection again = factory.getConnection();
            FUNToTelbetixTreeNode toTree = new FUNToTelbetixTreeNode();
            toTree.setConnection(again);
            TelbetixTreeNode root = toTree.transform("F(TRE;SOL;TRE)");
            assertEquals(2, root.getChildCount());
            again.close();

            // the same physical connection served both borrowers, and every call was logged
            assertEquals(3, LOGGED.size());
            // Three requests are logged: the list, the failing fun and the tree fun. The first and
            // third share a queue id, which shows that the second handle ran on the same physical
            // connection.
            assertEquals(LOGGED.get(0).getQueueId(), LOGGED.get(2).getQueueId());
            assertEquals("F(TRE;SOL;TRE)", LOGGED.get(2).getFun());
        }
    }

    @Test
    void theMockupAnswersFromItsFiles() throws Exception {
        Connection connection = new ConnectionFactoryMOCKUP().getConnection();
        FUNToTelbetixTable toTable = new FUNToTelbetixTable();
        toTable.setConnection(connection);
        // With an empty last filter, the file answer has two rows; the amount of the second one is
        // -12.25.
        TelbetixTable table = toTable.transform("F(EXB;CLI;LIS) 1(CN;CLI;)");
        assertEquals(2, table.getRows().size());
        assertEquals(-12.25, table.getRows().get(1).get("C£AMOU").asNumber().doubleValue());
    }
}
