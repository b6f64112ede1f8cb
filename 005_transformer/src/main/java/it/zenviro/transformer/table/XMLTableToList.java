/*
 * Reads one XML table from a StAX event stream in three phases that share the same reader and must
 * run in this order. First it moves to the first Service start tag and copies its separator and
 * function attributes into a Service. Then it collects the Colonna elements through XMLToList into
 * a column map keyed by code. Last it turns the Riga elements into objects with the caller's
 * transformer. extractUnique wraps extract for tables that should hold at most one row.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.NotUniqueObjectException;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.util.XMLToList;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLTableToList implements Serializable {

   private static final long serialVersionUID = 1L;
   static final String ROW_TAG_NAME = "Riga";
   private static final String SERVICE = "Service";
   private static final String GROUPING_SEPARATOR_ATTR_NAME = "TSep";
   private static final String DECIMAL_SEPARATOR_ATTR_NAME = "DSep";
   private static final String FUNZIONE_ATTR_NAME = "Funzione";
   private static final String SERVIZIO_ATTR_NAME = "Servizio";
   private static final String COLUMN_TAG_NAME = "Colonna";

   /**
    * One column transformer per instance, reused by every extract call on it.
    */
   private final XMLColumnTransformer columnTransformer = new XMLColumnTransformer();

   /**
    * Service and columns are set on the transformer before any row is read, so rows can be
    * converted with the right separators and column definitions.
    */
   public <T> List<T> extract(TableTransformer<StartElement, T> transformer,
                              XMLEventReader xmlEventReader) throws XMLStreamException {
      transformer.setService(extractService(xmlEventReader));
      transformer.setColumns(extractColumns(xmlEventReader));
      return XMLToList.extractList(transformer, ROW_TAG_NAME, xmlEventReader);

   }

   /**
    * The Service start tag and all events before it are consumed here, so the column and row
    * phases start right after it.
    */
   private static Service extractService(XMLEventReader xmlEventReader) throws XMLStreamException {
      Service service = new Service();
      StartElement startElement = moveUntilStartTag(xmlEventReader, SERVICE);
      QName groupingSeparatorQName = new QName(GROUPING_SEPARATOR_ATTR_NAME);
      Attribute groupingSeparatorAttribute = startElement.getAttributeByName(groupingSeparatorQName);
      if (null != groupingSeparatorAttribute
         && !groupingSeparatorAttribute.getValue().trim().isEmpty()) {
         // Only the first character of the trimmed value is kept: " ,; " gives ','. Blank or
         // absent attributes leave the Service default untouched.
         service.setGroupingSeparator(groupingSeparatorAttribute.getValue().trim().charAt(0));
      }
      QName decimalSeparatorQName = new QName(DECIMAL_SEPARATOR_ATTR_NAME);
      Attribute decimalSeparatorAttribute = startElement.getAttributeByName(decimalSeparatorQName);
      if (null != decimalSeparatorAttribute
         && !decimalSeparatorAttribute.getValue().trim().isEmpty()) {
         service.setDecimalSeparator(decimalSeparatorAttribute.getValue().trim().charAt(0));
      }
      QName funzioneQName = new QName(FUNZIONE_ATTR_NAME);
      Attribute funzioneAttribute = startElement.getAttributeByName(funzioneQName);
      if (null != funzioneAttribute && !funzioneAttribute.getValue().trim().isEmpty()) {
         // Funzione and Servizio are stored untrimmed; the trim only decides whether the value
         // counts as blank.
         service.setFunzione(funzioneAttribute.getValue());
      }
      QName servizioQName = new QName(SERVIZIO_ATTR_NAME);
      Attribute servizioAttribute = startElement.getAttributeByName(servizioQName);
      if (null != servizioAttribute && !servizioAttribute.getValue().trim().isEmpty()) {
         service.setServizio(servizioAttribute.getValue());
      }
      return service;
   }

   public <T> T extractUnique(TableTransformer<StartElement, T> transformer, XMLEventReader reader)
      throws XMLStreamException {
      // The whole table is read before the count is checked, so a duplicate is detected only after
      // all rows are consumed.
      List<T> list = extract(transformer, reader);
      if (0 == list.size()) {
         return null;
      } else if (1 == list.size()) {
         return list.get(0);
      } else {
         throw new NotUniqueObjectException();
      }
   }

   private LinkedHashMap<String, Column> extractColumns(XMLEventReader xmlEventReader) throws XMLStreamException {
      List<Column> columns = XMLToList.extractList(getColumnTransformer(), COLUMN_TAG_NAME,
         xmlEventReader);
      // Insertion order keeps the columns in document order. A repeated code replaces the earlier
      // Column but keeps the first position in the order.
      LinkedHashMap<String, Column> map = new LinkedHashMap<>();
      for (Column c : columns) {
         map.put(c.getCode(), c);
      }
      return map;
   }

   private XMLColumnTransformer getColumnTransformer() {
      return columnTransformer;
   }

   /**
    * Matches on local name only, ignoring namespace. The reader is left just past the matching
    * tag; if the stream ends first, null is returned with every event consumed.
    */
   private static StartElement moveUntilStartTag(XMLEventReader reader, String tagName) throws XMLStreamException {
      StartElement foundEvent = null;
      while (reader.hasNext()) {
         XMLEvent event = reader.nextEvent();
         if (event.isStartElement() && tagName.equals(event.asStartElement().getName().getLocalPart())) {
            foundEvent = event.asStartElement();
            break;
         }
      }
      return foundEvent;
   }
}
