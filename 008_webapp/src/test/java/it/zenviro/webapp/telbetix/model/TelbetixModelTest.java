/*
 * Checks two model helpers. The first is that TableGrouper groups rows by the values of the named
 * columns, including rows where a grouping column is absent. The second is that
 * escapePercAndUnderscore makes search text literal inside an H2 LIKE with '@' as escape
 * character.
 */
package it.zenviro.webapp.telbetix.model;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.telbetix.model.dao.impl.AbstractDAOSMEUPImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Rows grouped by their columns' values; search text made literal for a LIKE.
 */
class TelbetixModelTest {

    /**
     * The row has only J$CRAG, so every row lacks the second grouping column J$AGEN.
     */
    private static Map<String, TelbetixObject> row(String customer) {
        Map<String, TelbetixObject> row = new HashMap<String, TelbetixObject>();
        row.put("J$CRAG", new TelbetixObject("CN;CLI;" + customer));
        return row;
    }

    @Test
    void rowsLackingAGroupingColumnGroupTogether() {
        List<Map<String, TelbetixObject>> rows = new ArrayList<Map<String, TelbetixObject>>();
        rows.add(row("C001"));
        rows.add(row("C002"));
        rows.add(row("C001"));
        // Grouping by J$CRAG then J$AGEN: with J$AGEN absent everywhere, the rows split only by
        // customer. That gives C001 twice and C002 once, with the C001 group first.
        List<TableGrouper.Group> groups = new ArrayList<TableGrouper.Group>(new TableGrouper().calculateGroups(rows, "J$CRAG", "J$AGEN"));
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(0).getEntries().size());
        assertEquals(1, groups.get(1).getEntries().size());
    }

    @Test
    void searchTextIsMatchedLiterally() throws Exception {
        // An empty anonymous subclass, because the class is abstract and the test only needs its
        // escaping method.
        AbstractDAOSMEUPImpl dao = new AbstractDAOSMEUPImpl() {
        };
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
                PreparedStatement like = connection.prepareStatement("SELECT COUNT(*) FROM (VALUES 'mario@rossi.it', 'mario_rossi', 'mario@x_rossi') WHERE C1 LIKE ? ESCAPE '@'")) {
            // Each search must match exactly one value. Unescaped, "o_r" would also match "o@r" in
            // the first value. '@' must be escaped as well, since it is the ESCAPE character.
            for (String search : new String[] { "mario@rossi", "o_r", "o@x_r" }) {
                like.setString(1, "%" + dao.escapePercAndUnderscore(search) + "%");
                try (ResultSet count = like.executeQuery()) {
                    count.next();
                    assertEquals(1, count.getInt(1), search);
                }
            }
        }
    }
}
