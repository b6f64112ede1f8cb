/*
 * Copies the six Colonna attributes Cod, Txt, Ogg, Lun, IO and Fill into a new Column, using ""
 * for each that is absent, so its canonical form and IO checks work on empty strings rather than
 * null.
 */
package it.zenviro.transformer.table;

import com.sicosoftware.util.collections.Transformer;

import java.io.Serializable;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads a Colonna element into a Column.
 */
public class XMLColumnTransformer implements Transformer<StartElement, Column>, Serializable {

   private static final long serialVersionUID = 1L;

   @Override
   public Column transform(StartElement startElement) {
      Column column = new Column();
      column.setCode(value(startElement, "Cod"));
      column.setText(value(startElement, "Txt"));
      column.setOgg(value(startElement, "Ogg"));
      column.setLun(value(startElement, "Lun"));
      column.setIO(value(startElement, "IO"));
      column.setFill(value(startElement, "Fill"));
      // maxDecimalDigitsNumberFound stays null here; XMLRowTransformer sets it while reading the
      // NR cells of the rows.
      return column;
   }

   private static String value(StartElement startElement, String name) {
      Attribute attribute = startElement.getAttributeByName(new QName(name));
      return null == attribute ? "" : attribute.getValue();
   }
}
