/*
 * Reads events from the caller's reader, turning each start tag with the given local name into one
 * list item, and stops when the stream ends or a different start tag follows a closed matching
 * tag.
 */
package it.zenviro.transformer.util;

import com.sicosoftware.util.collections.Transformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-matching tags before the first match, and children inside a matching element, are read
	 * and skipped. Namespaces are ignored because only local names are compared, and the stopping
	 * tag is left unread for the caller.
	 */
	public static <T> List<T> extractList(final Transformer<StartElement, T> transformer, 
														final String tagName,final XMLEventReader xmlEventReader) throws XMLStreamException{
		
		final List<T> list = new ArrayList<T>();
		XMLEvent event;
		boolean isClosed = false;
		while (xmlEventReader.hasNext()) {
			event = xmlEventReader.peek();
			// stop at the first different start tag after the last matching tag was closed
			if (isClosed && event.isStartElement() && !tagName.equals(event.asStartElement().getName().getLocalPart())){
				break;
			}
			event =  xmlEventReader.nextEvent();
			
			if( event.isStartElement() && tagName.equals(event.asStartElement().getName().getLocalPart()) ){
				isClosed = false;
				list.add(transformer.transform(event.asStartElement()));
			}
			if( event.isEndElement() && tagName.equals(event.asEndElement().getName().getLocalPart()) ){
				isClosed = true;
				continue;
			}
			
        }
		return list;
	}
}
