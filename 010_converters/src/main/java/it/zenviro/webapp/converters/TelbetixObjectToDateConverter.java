/*
 * JSF converter between a dd/MM/yy text field and a TelbetixObject whose code holds the same day
 * as yyyyMMdd. getAsObject parses and reformats the text, and getAsString turns the object's
 * asDate result back into dd/MM/yy.
 */
package it.zenviro.webapp.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "telbetixObjectToDateConverter")
public class TelbetixObjectToDateConverter implements Converter {
	
	private static final String dd_MM_YY = "dd/MM/yy";
	private static final String yyyyMMdd = "yyyyMMdd";

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // A new object is built on every call, so blank input still yields a non-null value.
        TelbetixObject telbetixObject = new TelbetixObject("D8;*YYMD;");
        SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);
        // Strict parsing rejects impossible days such as 31/02/24 instead of rolling them into
        // March.
        sdf.setLenient(false);
        if (null!=value && !value.trim().isEmpty()) {
			try {
				Date date = sdf.parse(value);
				SimpleDateFormat yyyyMMddSdf = new SimpleDateFormat(yyyyMMdd);
				// For example, "05/03/24" becomes the code "20240305".
				telbetixObject.setCodice(yyyyMMddSdf.format(date));
			} catch (ParseException e) {
				// The cause is kept with the message so the underlying parse error stays
				// available.
				throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data non valida", "Data non valida"), e);
			}
        }
        // Returned for blank input with no code set; text that is no real date fails conversion.
        return telbetixObject;
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
    	String v = "";
        // Uses the same pattern as getAsObject, so a code of "20240305" shows as "05/03/24".
        SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);
        Date date = null;
		try {
			// A null or non-TelbetixObject value, or a failing asDate, yields an empty string.
			date = ((TelbetixObject) value).asDate();
		} catch (Exception e) {
		}
        if (null != date) {
            v = sdf.format(date);
        }
        return v;
    }
}
