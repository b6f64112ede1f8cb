/*
 * Converts between a submitted string and a TelbetixObject by parsing the string as a canonical
 * form and writing the object back with getCanonicalForm, so text rendered by getAsString can be
 * read again by getAsObject.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.test.util.Test;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * JSF converter registered as "telbetixObject"; it maps a submitted string to a TelbetixObject and back
 * through its canonical form.
 */
@FacesConverter(value = "telbetixObject")
public class TelbetixObjectConverter implements Converter {

    private static final Logger LOGGER = Logger.getLogger(TelbetixObject.class.getCanonicalName());

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        LOGGER.fine("Inizio metodo getAsObject for value:" + value);
        TelbetixObject s = null;

        // Input that Test.isNothing rejects yields null rather than an object, so the component's
        // value becomes null.
        if (!Test.isNothing(value)) {

            s = new TelbetixObject(value);
        }
        return s;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        String s = null;

        if (null != value) {
            s = ((TelbetixObject) value).getCanonicalForm();
        }
        return s;
    }
}
