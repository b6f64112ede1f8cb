package it.zenviro.transformer.table;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Runs a fun string through the connection, which must be set before use, and reads the reply
 * as a table.
 */
public class FUNToTelbetixTable {

   private static final Logger LOGGER = Logger.getLogger(FUNToTelbetixTable.class.getName());
   private Connection connection;

   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   /**
    * The reply is read to its end, so a Messaggio after the rows still raises its
    * TelbeTixMessageException. Stream errors are logged and rethrown as ConversionException.
    */
   public TelbetixTable transform(String funAsString) {
      XMLEventReader xmlEventReader = null;
      try {
         xmlEventReader = connection.prepareStatement(funAsString).executeQuery();
         TelbetixTable telbetixTable = XMLToTelbetixTable.toTelbetixTable(xmlEventReader);
         while (xmlEventReader.hasNext()) {
            xmlEventReader.nextEvent();
         }
         return telbetixTable;
      } catch (XMLStreamException ex) {
         LOGGER.log(Level.SEVERE, null, ex);
         throw new ConversionException(ex.getMessage());
      } finally {
         try {
            if (null != xmlEventReader) {
               xmlEventReader.close();
            }
         } catch (XMLStreamException exception) {
            LOGGER.log(Level.SEVERE, exception.getMessage());
         }
      }
   }
}
