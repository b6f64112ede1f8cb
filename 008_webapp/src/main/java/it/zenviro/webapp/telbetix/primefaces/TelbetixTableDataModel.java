/*
 * Wraps a list of rows, each a map from column name to TelbetixObject, as a JSF ListDataModel that
 * PrimeFaces can select from. Row keys are the row map serialized by MapUtil.mapToString.
 * getRowData parses a key back into a map with MapUtil.stringToMap and scans the wrapped rows for
 * one equal to it.
 */
package it.zenviro.webapp.telbetix.primefaces;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;
import java.util.Map;

import javax.faces.model.ListDataModel;

import org.primefaces.model.SelectableDataModel;

/** DataModel per PrimeFaces
 * 
 */
public class TelbetixTableDataModel extends ListDataModel<Map<String, TelbetixObject>> implements SelectableDataModel<Map<String, TelbetixObject>> {

    public TelbetixTableDataModel() {
    }

    public TelbetixTableDataModel(List<Map<String, TelbetixObject>> data) {
        super(data);
    }

    public TelbetixTableDataModel(TelbetixTable telbetixTable) {
        // The model wraps the table's own row list.
        super(telbetixTable.getRows());
    }

    // Questo metodo e' difensivo! Produce null
    @Override
    public Map<String, TelbetixObject> getRowData(String rowKey) {
        Map<String, TelbetixObject> rv    = null;
        // A row matches when its map equals the parsed key map. The loop does not stop at a match,
        // so with duplicate rows the last equal one is returned, and null is returned when none
        // match.
        Map<String, TelbetixObject> rvKey = MapUtil.stringToMap(rowKey);
        List<Map<String, TelbetixObject>> telbetixRows = (List<Map<String, TelbetixObject>>) getWrappedData();

        for (Map<String, TelbetixObject> telbetixRow : telbetixRows) {
            if (telbetixRow.equals(rvKey)) {
                rv = telbetixRow;
            }
        }

        return rv;
    }

    @Override
    public String getRowKey(Map<String, TelbetixObject> telbetixRow) {
        // The row key is the whole row map serialized, so rows with equal contents share a key.
        return MapUtil.mapToString(telbetixRow);
    }

}
