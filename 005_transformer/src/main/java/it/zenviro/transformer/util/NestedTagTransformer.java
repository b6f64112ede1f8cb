package it.zenviro.transformer.util;

import javax.xml.stream.events.StartElement;

/**
 * Turns a start tag into a node, attaches it to the parent and returns it.
 */
public interface NestedTagTransformer<U> {

	U transform(StartElement startElement, U parent);
}
