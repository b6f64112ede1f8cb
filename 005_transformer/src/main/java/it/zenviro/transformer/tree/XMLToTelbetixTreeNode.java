/*
 * Builds tree nodes from Oggetto elements by passing one shared transformer to
 * XMLToTelbetixNestedNode, which walks the event stream. Each new node wraps a TelbetixObject made
 * from its start tag and begins as a visible leaf with nothing left to fetch. Once a child is
 * attached to it, that parent is switched to allow children, marked retrieved and hidden.
 */
package it.zenviro.transformer.tree;

import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToTelbetixNestedNode;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToTelbetixTreeNode {
   private static final String NODE_TAG_NAME = "Oggetto";

   static final class TelbetixTreeNodeTransformer implements NestedTagTransformer<TelbetixTreeNode> {

      private static TelbetixTreeNode createTelbetixTreeNode(StartElement startElement) {
         TelbetixTreeNode node = new TelbetixTreeNode();
         node.setUserObject(new XMLToTelbetixObject().transform(startElement));
         node.setAllowsChildren(false);
         node.setChildrenRetrieved(true);
         node.setHidingChildren(false);
         return node;
      }

      @Override
      public TelbetixTreeNode transform(StartElement startElement, TelbetixTreeNode parent) {
         // A parent that receives a child is switched to hidden, so nested levels come out
         // collapsed. FUNToTelbetixTreeNode unhides only the root it builds.
         parent.setAllowsChildren(true);
         parent.setChildrenRetrieved(true);
         parent.setHidingChildren(true);
         TelbetixTreeNode telbetixTreeNode = createTelbetixTreeNode(startElement);
         parent.add(telbetixTreeNode);
         return telbetixTreeNode;
      }

   }

   private static final TelbetixTreeNodeTransformer TRANSFORMER = new TelbetixTreeNodeTransformer();

   public static XMLEvent complete(TelbetixTreeNode parentNode, StartElement startElement, XMLEventReader reader) throws
      XMLStreamException {
      XMLEvent event = new XMLToTelbetixNestedNode().complete(reader, startElement, TRANSFORMER, parentNode,
         NODE_TAG_NAME);
      // A null parent is accepted. The returned event is the one handed back by the nested walk.
      if (null != parentNode) {
         parentNode.setChildrenRetrieved(true);
      }
      return event;
   }

}
