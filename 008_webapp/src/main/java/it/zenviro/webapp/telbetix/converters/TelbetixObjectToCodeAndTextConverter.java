/*
 * Converts between a TelbetixObject and the page text "code - text". getAsString writes the code,
 * and adds " - " and the text when a text is set. getAsObject splits that text back into code and
 * text. It then attaches a class, taken from the component's attributes or made empty, and rejects
 * a code that is not a number when the class type is NR.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FacesConverter("telbetixObjectToCodeAndText")
public class TelbetixObjectToCodeAndTextConverter implements Converter {
	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectToCodeAndTextConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		LOGGER.debug("Inizio metodo getAsObject for value:" + value);
		String code = null;
		String text = null;
		// Splits at the first " - ", the separator getAsString writes, so "A - B - C" gives code A
		// and text "B - C", and "-5" stays a code. A null value fails here.
		String[] strs = value.split(" - ", 2);
		code = Arrays.asList(strs).get(0).trim();
		if (strs.length > 1)
			text = Arrays.asList(strs).get(1).trim();

		// An explicit telbetixClass attribute wins. declaredTelbetixClass supplies only the type, and
		// only when that attribute is absent.
		TelbetixClass telbetixClass = (TelbetixClass)component.getAttributes().get("telbetixClass");
		if (null == telbetixClass) {
			String telbetixClassAsString = (String)component.getAttributes().get("declaredTelbetixClass");
			if (null != telbetixClassAsString && !telbetixClassAsString.trim().isEmpty()) {
				telbetixClass = new TelbetixClass();
				telbetixClass.setTipo(telbetixClassAsString);
			}
		}

		TelbetixObject telbetixObject = new TelbetixObject();

		// With neither attribute set, the object still gets a class whose type and parameter are
		// empty, so the getTipo call in the NR check below has a class to read.
		if (null == telbetixClass) {
			TelbetixClass emptyTelbetixClass = new TelbetixClass();

			emptyTelbetixClass.setTipo("");
			emptyTelbetixClass.setParametro("");

			telbetixObject.setTelbetixClass(emptyTelbetixClass);
		} else {
			telbetixObject.setTelbetixClass(telbetixClass);
		}

		if(null != code) {
			telbetixObject.setCodice(code);
			// For type "NR", a non-blank code that asNumber cannot read raises a
			// ConverterException. A blank code passes, so an empty input is accepted.
			if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && null == telbetixObject.asNumber() && ! telbetixObject.getCodice().trim().isEmpty()) {
				throw new ConverterException();
			}
			if (null != text) {
				telbetixObject.setTesto(text);
			}
		}

		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";
		// A null value, or a null or empty code, renders as "". A code "A" with text "B" renders
		// as "A - B", which getAsObject splits back into the same two parts.
		if (null != value && ((TelbetixObject)(value)).getCodice()!=null && !((TelbetixObject)(value)).getCodice().isEmpty() ) {
			s = ((TelbetixObject)(value)).getTesto()!=null ? ((TelbetixObject)(value)).getCodice()+ " - "+ ((TelbetixObject)(value)).getTesto() : ((TelbetixObject)(value)).getCodice();
		}
		return s;
	}
}
