package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Columns keyed by code in reply order, and rows as maps from column code to cell.
 */
public class TelbetixTable implements Serializable {

   private static final long serialVersionUID = 1L;
   private final LinkedHashMap<String, Column> columnsMap = new LinkedHashMap<>();
   private final List<Map<String, TelbetixObject>> rows = new ArrayList<>();

   public LinkedHashMap<String, Column> getColumnsMap() {
      return columnsMap;
   }

   public List<Map<String, TelbetixObject>> getRows() {
      return rows;
   }

   public int getRowCount() {
      return rows.size();
   }

   public List<Column> getColumns() {
      return new ArrayList<>(columnsMap.values());
   }

   /**
    * All columns but the hidden (IO H) and the style ones (IO G).
    */
   public List<Column> getVisibleColumns() {
      List<Column> visibleColumns = new ArrayList<>();
      for (Column column : columnsMap.values()) {
         if (!"H".equals(column.getIO()) && !"G".equals(column.getIO())) {
            visibleColumns.add(column);
         }
      }
      return visibleColumns;
   }

   public Column getColumnByName(String code) {
      return columnsMap.get(code);
   }

   /**
    * The column before the given one, null for the first or an unknown column.
    */
   public Column getPrevColumn(String code) {
      Column prevColumn = null;
      for (Column column : columnsMap.values()) {
         if (column.getCode().equals(code)) {
            return prevColumn;
         }
         prevColumn = column;
      }
      return null;
   }

   /**
    * The cells of one column, one per row in row order.
    */
   public List<TelbetixObject> getColumnValues(String code) {
      List<TelbetixObject> values = new ArrayList<>();
      for (Map<String, TelbetixObject> row : rows) {
         values.add(row.get(code));
      }
      return values;
   }
}
