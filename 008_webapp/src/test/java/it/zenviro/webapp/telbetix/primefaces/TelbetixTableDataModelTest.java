/*
 * Builds a two-row table, converts it into a TelbetixTableDataModel and checks that
 * getRowData(getRowKey(row)) returns that very row. The second code contains '&', '=' and ';', and
 * each row has a null cell, so the key must survive separators inside values and cells with no
 * value.
 */
package it.zenviro.webapp.telbetix.primefaces;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A selected row found again from its row key.
 */
class TelbetixTableDataModelTest {

    @Test
    void rowKeysFindTheirRowAgain() {
        TelbetixTable table = new TelbetixTable();
        for (String code : new String[] { "C001", "C&2=x;y" }) {
            Map<String, TelbetixObject> row = new LinkedHashMap<String, TelbetixObject>();
            row.put("J$CRAG", new TelbetixObject("CN;CLI;" + code));
            // A null cell produces a key part with no '='.
            row.put("C£NOTE", null);
            table.getRows().add(row);
        }
        TelbetixTableDataModel model = new TelbetixTableDataModelConverter().convert(table);
        for (Map<String, TelbetixObject> row : table.getRows()) {
            // assertSame: the model must return the row object itself, not an equal copy.
            assertSame(row, model.getRowData(model.getRowKey(row)));
        }
    }
}
