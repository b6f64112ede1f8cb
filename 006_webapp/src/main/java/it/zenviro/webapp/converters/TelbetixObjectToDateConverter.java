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

import org.primefaces.component.calendar.Calendar;

@FacesConverter("telbetixObjectToDateConverter")
public class TelbetixObjectToDateConverter implements Converter {

	private static final String yyyyMMdd = "yyyyMMdd";

	/**
	 * The component must be a PrimeFaces Calendar. The result is always a D8;*YYMD object. Blank
	 * text leaves its code unset, text that is no real date in the calendar's pattern fails
	 * conversion, otherwise the code is stored as yyyyMMdd.
	 */
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, final String value) {
		final TelbetixObject telbetixObject = new TelbetixObject("D8;*YYMD;");
		SimpleDateFormat sdf = new SimpleDateFormat(((Calendar) component).calculatePattern());
		sdf.setLenient(false);
		if (null != value && !value.trim().isEmpty()) {
			try {
				final Date date = sdf.parse(value);
				final SimpleDateFormat yyyyMMddSdf = new SimpleDateFormat(yyyyMMdd);
				telbetixObject.setCodice(yyyyMMddSdf.format(date));
			} catch (ParseException e) {
				throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data non valida", "Data non valida"), e);
			}
		}
		return telbetixObject;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, final Object value) {
		String v = "";
		SimpleDateFormat sdf = new SimpleDateFormat(((Calendar) component).calculatePattern());
		Date date = null;
		// Any exception from the cast or from asDate yields an empty string, as a null date does.
		try {
			date = ((TelbetixObject) value).asDate();
		} catch (Exception e) {
			// not a valid date: an empty string is returned
		}
		if (null != date) {
			v = sdf.format(date);
		}
		return v;
	}

}
