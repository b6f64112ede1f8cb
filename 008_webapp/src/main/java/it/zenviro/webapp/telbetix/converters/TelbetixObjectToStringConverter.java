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

        // Without a "telbetixClass" attribute the object gets a class with empty tipo and parametro,
        // so later getTipo() calls never see a null class.
        if (null == telbetixClass) {
            TelbetixClass emptyTelbetixClass = new TelbetixClass();
            emptyTelbetixClass.setTipo("");
            emptyTelbetixClass.setParametro("");
            telbetixObject.setTelbetixClass(emptyTelbetixClass);
        } else {
            telbetixObject.setTelbetixClass(telbetixClass);
        }

        // A null value still returns an object, with the class set and the code left unset.
        if (null != value) {
            telbetixObject.setCodice(value);
            // For class NR, non-blank text that asNumber cannot read fails conversion; blank text
            // passes, so an empty field stays valid.
            if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && (null == telbetixObject.asNumber() && !telbetixObject.getCodice().trim().isEmpty())) {
                throw new ConverterException("xxx");
            }
        }

        return telbetixObject;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        String s = "";

        // A null value is shown as "" rather than null.
        if (null != value) {
            s = ((TelbetixObject) value).getCodice();
        }
        return s;
    }
}
