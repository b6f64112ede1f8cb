/*
 * Turns page text into a TelbetixObject and turns the object back into text. Input that
 * Test.isNothing reports as nothing yields null. Output is the object's toString, or an empty
 * string when the value is null.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.test.util.Test;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces a TelbetixObject built from the raw string, not a numeric type.
 */
@FacesConverter("stringToNumber")
public class StringToNumberConverter implements Converter {
	private static final Logger LOGGER = LoggerFactory.getLogger(StringToNumberConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		LOGGER.debug("Inizio metodo getAsObject for value:" + value);
		String v = value;
		TelbetixObject telbetixObject = null;
		if (!Test.isNothing(v)) {	  
			// Input with no ';' is treated as a bare code, so "42" becomes ";;42" before reaching
			// the constructor. Input that already holds a ';' is passed on unchanged.
			if (!value.contains(";")) {
				v = ";;"+value;
			}
			telbetixObject = new TelbetixObject(v);
		}
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		return value == null ? "" : value.toString();
	}


}
