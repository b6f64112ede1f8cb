/*
 * Turns a query string into a tree of TelbetixTreeNode by running it on the Connection and parsing
 * the XML answer. transform and transformToNodeList build a root that holds the string, fill it
 * through complete, and unhide its children. A connection must be set before either is called.
 */
package it.zenviro.transformer.tree;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.transformer.ConversionException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToTelbetixTreeNode {

   /**
    * Used by complete to prepare the query held by each node.
    */
   private Connection connection;
   private static final Logger LOGGER = Logger.getLogger(FUNToTelbetixTreeNode.class.getName());

   public TelbetixTreeNode transform(String funAsString) {
      TelbetixTreeNode rootNode = new TelbetixTreeNode();
      rootNode.setChildrenAsFun(funAsString);
      complete(rootNode);
      // Children must be visible, because children() reports none while a node is hiding them;
      // complete() has just marked the root as hiding.
      rootNode.setHidingChildren(false);
      return rootNode;
   }

   public List<TelbetixTreeNode> transformToNodeList(String funAsString) {
      TelbetixTreeNode rootNode = new TelbetixTreeNode();
      rootNode.setChildrenAsFun(funAsString);
      complete(rootNode);
      // Same reason as in transform: getChildren goes through children(), which would return an
      // empty list while the root is hiding.
      rootNode.setHidingChildren(false);
      return rootNode.getChildren();
   }

   public Connection getConnection() {
      return connection;
   }

   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   public void complete(TelbetixTreeNode treeNode) {
      // The node's own stored query string is what gets executed, so complete can also refill any
      // existing node lazily.
      PreparedStatement preparedStatement = getConnection().prepareStatement(treeNode.getChildrenAsFun());
      // Old children are dropped first, so completing a node again replaces its subtree instead of
      // appending to it.
      treeNode.removeAllChildren();
      XMLEventReader xmlEventReader = null;
      try {
         xmlEventReader = preparedStatement.executeQuery();
         XMLToTelbetixTreeNode.complete(treeNode, null, xmlEventReader);
         xmlEventReader.close();
         // Reached only when parsing succeeded, so a failed query leaves the node marked as not
         // retrieved.
         treeNode.setChildrenRetrieved(true);
      } catch (XMLStreamException ex) {
         LOGGER.log(Level.SEVERE, null, ex);
         // Both failure kinds are logged, then rethrown as the unchecked ConversionException
         // carrying only the message.
         throw new ConversionException(ex.getMessage());
      } catch (TelbeTixException ex) {
         LOGGER.log(Level.SEVERE, null, ex);
         throw new ConversionException(ex.getMessage());
      } finally {
         // Closes the reader also when the query or parsing fails. An error on this close is only
         // logged, so it never hides the exception already thrown.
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
