/*
 * Builds a tree from nested elements that share one local name, giving each start tag to the
 * transformer with its enclosing tag's node as parent, and recursing once per nesting level. It
 * returns the event that ended the level: an unread tag of another name, or the last event it
 * read.
 */
package it.zenviro.transformer.util;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToTelbetixNestedNode {
	public <U,T extends NestedTagTransformer<U>>XMLEvent complete(final XMLEventReader reader,final StartElement startElement,final T transformer,U parentNode, String tagName) throws XMLStreamException{
		U node = null;
		// Records whether the last matching tag handled was a start tag, which decides between
		// descending into a child and closing the level.
		boolean precIsStart = false; 
		boolean isPrecIsStartSetted = false;
		boolean atLeastOneObjectFound = false;
		XMLEvent event = startElement;
		do{
			if (null != event && isTagEvent(event, tagName)) {
				if(!isPrecIsStartSetted){
					isPrecIsStartSetted = true;
					atLeastOneObjectFound = true;
				}
				if(event.isStartElement()){
					node = transformer.transform(event.asStartElement(),parentNode);
					precIsStart = true;
				}else{
					precIsStart = false;
				}
			}
			event = reader.peek();
			// a different tag ends the current nesting level
			if(atLeastOneObjectFound && (event.isStartElement() || event.isEndElement()) && !isTagEvent(event, tagName)){
				return event;
			}
			event = reader.nextEvent();
			if( isPrecIsStartSetted && isTagEvent(event, tagName)){
				if(event.isStartElement()){
					// a start tag directly after another start tag is a child node
					if(precIsStart){
						event = complete(reader, event.asStartElement(), transformer, node,tagName);
					}
				}else if(!precIsStart){
					// A matching end tag right after another one means the enclosing element has
					// closed too, so this level ends and returns it.
					break;
				}
			}
		}while (reader.hasNext());
		return event;
	}
	/**
	 * Only start and end tags can match, and namespaces are ignored.
	 */
	private static boolean isTagEvent(XMLEvent event, String tagName) {
		return (event.isStartElement() && tagName.equals(event.asStartElement().getName().getLocalPart())) || 
				(event.isEndElement() && tagName.equals(event.asEndElement().getName().getLocalPart()));
	}
}
