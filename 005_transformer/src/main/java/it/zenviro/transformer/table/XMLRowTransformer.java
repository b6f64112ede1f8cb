package it.zenviro.transformer.table;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads a Riga element: its Fld attribute holds the values of the columns in their order, split
 * on "|"; missing values are "". Each cell gets the class of its column's Ogg. NR values given
 * with other separators than the Service defaults are rewritten to "1234,5", and the most
 * decimals of each NR column are kept on the column.
 */
public class XMLRowTransformer implements TableTransformer<StartElement, Map<String, TelbetixObject>> {

   private static final QName FLD = new QName("Fld");
   private Service service = new Service();
   private LinkedHashMap<String, Column> columns = new LinkedHashMap<>();

   @Override
   public Map<String, TelbetixObject> transform(StartElement startElement) {
      Attribute fld = startElement.getAttributeByName(FLD);
      String[] values = null == fld ? new String[0] : fld.getValue().split(Pattern.quote("|"), -1);
      Map<String, TelbetixObject> row = new LinkedHashMap<>();
      int i = 0;
      for (Column column : columns.values()) {
         String value = i < values.length ? values[i] : "";
         if (column.getOgg().startsWith("NR") && !value.trim().isEmpty()) {
            value = readNumber(column, value);
         }
         row.put(column.getCode(), new TelbetixObject(column.getCanonicalForm() + ";" + value));
         i++;
      }
      return row;
   }

   private String readNumber(Column column, String value) {
      if (service.getGroupingSeparator() != '.' || service.getDecimalSeparator() != ',') {
         value = value.replace(String.valueOf(service.getGroupingSeparator()), "").replace(service.getDecimalSeparator(), ',');
      }
      int index = value.indexOf(',');
      int decimals = index < 0 ? 0 : value.substring(index + 1).replaceAll("\\D", "").length();
      if (null == column.getMaxDecimalDigitsNumberFound() || decimals > column.getMaxDecimalDigitsNumberFound()) {
         column.setMaxDecimalDigitsNumberFound(decimals);
      }
      return value;
   }

   @Override
   public void setService(Service service) {
      this.service = service;
   }

   public LinkedHashMap<String, Column> getColumns() {
      return columns;
   }

   @Override
   public void setColumns(LinkedHashMap<String, Column> columns) {
      this.columns = columns;
   }
}
