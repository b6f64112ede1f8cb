/*
 * Builds a TelbetixObject from the attributes of one start element only, so nested Oggetto
 * children are not visited here. Tipo and Parametro become its class, and each attribute is looked
 * up by a QName without namespace.
 */
package it.zenviro.transformer.smeupobj;

import com.sicosoftware.util.collections.Transformer;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads an Oggetto element: Tipo, Parametro, Codice, Testo and Exec. Missing Tipo, Parametro and
 * Codice are "", missing Testo and Exec null.
 */
public class XMLToTelbetixObject implements Transformer<StartElement, TelbetixObject> {

   @Override
   public TelbetixObject transform(StartElement startElement) {
      TelbetixObject telbetixObject = new TelbetixObject();
      telbetixObject.setTelbetixClass(new TelbetixClass(value(startElement, "Tipo", ""), value(startElement, "Parametro", "")));
      telbetixObject.setCodice(value(startElement, "Codice", ""));
      // Testo and Exec fall back to null instead of "", so an absent attribute stays
      // distinguishable from an empty one.
      telbetixObject.setTesto(value(startElement, "Testo", null));
      telbetixObject.setExec(value(startElement, "Exec", null));
      return telbetixObject;
   }

   private static String value(StartElement startElement, String name, String defaultValue) {
      // A prefixed or namespaced attribute does not match this plain name and takes the default.
      Attribute attribute = startElement.getAttributeByName(new QName(name));
      return null == attribute ? defaultValue : attribute.getValue();
   }
}
