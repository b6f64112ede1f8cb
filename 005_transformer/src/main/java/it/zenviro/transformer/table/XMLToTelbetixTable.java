/*
 * Builds a TelbetixTable from an XML table stream, with each row a map of TelbetixObject values.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class XMLToTelbetixTable implements Serializable {

   private static final long serialVersionUID = 1L;

   public static TelbetixTable toTelbetixTable(XMLEventReader xmlEventReader) throws XMLStreamException {
      TelbetixTable telbetixTable = new TelbetixTable();
      XMLRowTransformer transformer = new XMLRowTransformer();
      // extract later replaces the transformer's columns with those read from the stream. The
      // columns that extract sets are therefore copied back into the table's own map below.
      transformer.setColumns(telbetixTable.getColumnsMap());
      List<Map<String, TelbetixObject>> rows = new XMLTableToList().extract(transformer, xmlEventReader);
      telbetixTable.getRows().addAll(rows);
      telbetixTable.getColumnsMap().putAll(transformer.getColumns());
      return telbetixTable;
   }

}
