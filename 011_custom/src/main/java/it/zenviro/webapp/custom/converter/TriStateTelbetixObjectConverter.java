/*
 * Converts between a three-state UI value and a TelbetixObject of class "**": "0", "1" and "2"
 * become the codes "", "R" and "I", and getAsString maps those codes back.
 */
package it.zenviro.webapp.custom.converter;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter("triStateTelbetixObject")
public class TriStateTelbetixObjectConverter implements Converter {
	private static final Logger LOGGER = Logger.getLogger(TriStateTelbetixObjectConverter.class.getCanonicalName());

	/**
	 * From string to object (see request)
	 */
	@Override
	public Object getAsObject(FacesContext context, UIComponent component,
			String value) {
		LOGGER.fine("Inizio metodo getAsObject for value:" + value);
		// Any other input, including null, leaves the code empty, so it reads the same as "0".
		String r = "";
		if ("0".equals(value)){
			r = "";
		} else if ("1".equals(value)) {
			r = "R";
		} else if ("2".equals(value)) {
			r = "I";
		}
		TelbetixObject telbetixObject = new TelbetixObject();
		// A new object is built on every call, even when the input is empty.
		TelbetixClass telbetixClass = new TelbetixClass("**", "");
		telbetixObject.setTelbetixClass(telbetixClass);
		telbetixObject.setCodice(r);
		return telbetixObject;
	}

	/**
	 * From object to string (initial rendering)
	 */
	@Override
	public String getAsString(FacesContext context, UIComponent component,
			Object value) {
		// A null value, or any code other than "R" or "I", renders as "0"; a value that is not a
		// TelbetixObject throws a ClassCastException.
		String r = "0";
		String s = null;
		if (null != value) {
			s = ((TelbetixObject) value).getCodice();

			if ("R".equals(s))
				r = "1";
			else if ("I".equals(s))
				r = "2";
		}
		return r;
	} 
}
