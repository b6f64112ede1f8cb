/*
 * Contract for computing the style class of a table cell from its table, row and column;
 * implementations must be serializable.
 */
package it.zenviro.webapp.telbetix.faces.styler;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.Map;

public interface Styler extends Serializable {

    String getStyleClass(TelbetixTable telbetixTable, Map<String, TelbetixObject> row, Column column);
}
