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

/**
 * Converts "dd/MM/yy" text to and from a TelbetixObject whose code is "yyyyMMdd". For example,
 * "05/03/24" gives code "20240305".
 */
@FacesConverter("telbetixObjectToDateConverter")
public class TelbetixObjectToDateConverter implements Converter {
	private final static String dd_MM_YY = "dd/MM/yy";
	private final static String yyyyMMdd = "yyyyMMdd";

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		// Empty input still returns this object with no code set, never null; text that is no
		// real dd/MM/yy date (31/04/24 included) fails conversion.
		TelbetixObject telbetixObject = new TelbetixObject("D8;*YYMD;");
		SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);
		sdf.setLenient(false);
		if (!(value == null || value.trim().isEmpty())) {
			try {
				Date date = sdf.parse(value);
				SimpleDateFormat yyyyMMddSdf = new SimpleDateFormat(yyyyMMdd);
				telbetixObject.setCodice(yyyyMMddSdf.format(date));
			} catch (ParseException e) {
				throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data non valida", "Data non valida"), e);
			}
		}
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String v = "";
		SimpleDateFormat sdf = new SimpleDateFormat(dd_MM_YY);
		Date date = null;
		try {
			date = ((TelbetixObject) value).asDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date != null)
			v = sdf.format(date);
		return v;
	}
}
