/*
 * Edits only the code of a TelbetixObject. getAsObject builds the object from the class held in
 * the component attribute telbetixClass plus the submitted text, and getAsString returns just the
 * code. The attribute must be set on the component for the class to survive a submit; without it
 * an empty class is used.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Converter that edits only the code of an object; the class comes from the component attribute
 * "telbetixClass" and is not part of the string.
 */
@FacesConverter(value = "telbetixObjectToString")
public class TelbetixObjectToStringConverter implements Converter {

    private static final Logger LOGGER = Logger.getLogger(TelbetixObjectToStringConverter.class.getCanonicalName());

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        LOGGER.fine("Inizio metodo getAsObject for value:" + value);

        TelbetixClass telbetixClass = (TelbetixClass) component.getAttributes().get("telbetixClass");

        TelbetixObject telbetixObject = new TelbetixObject();

        // Without the attribute the class gets an empty tipo and parametro, so the NR check below
        // never applies and any text is accepted.
        if (null == telbetixClass) {
            TelbetixClass emptyTelbetixClass = new TelbetixClass();
            emptyTelbetixClass.setTipo("");
            emptyTelbetixClass.setParametro("");
            telbetixObject.setTelbetixClass(emptyTelbetixClass);
        } else {
            telbetixObject.setTelbetixClass(telbetixClass);
        }

        if (null != value) {
            telbetixObject.setCodice(value);
            // Only NR objects are validated: a non-blank code for which asNumber returns null is
            // rejected, while a blank code passes and stays as the object's code.
            if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && (null == telbetixObject.asNumber() && !telbetixObject.getCodice().trim().isEmpty())) {
                throw new ConverterException("xxx");
            }
        }

        return telbetixObject;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        String s = "";

        // A null value renders as the empty string, not null, and the class is never part of the
        // text.
        if (null != value) {
            s = ((TelbetixObject) value).getCodice();
        }
        return s;
    }
}
