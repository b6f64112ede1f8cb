package it.zenviro.webapp.telbetix.converters;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert dates represented by TelbetixObject to string (when getting the value
 * for rendering it into the page) and vice versa. It uses the date pattern
 * provided as a parameter.
 * 
 * @attribute datePattern (String) The date pattern used to format dates
 *            represented by TelbetixObject in a human readable format, in the
 *            product language.
 * @attribute currentLocale (Locale) The current product language.
 * 
 */
@FacesConverter("telbetixObjectToDateString")

public class TelbetixObjectToDateStringConverter implements Converter {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectToDateStringConverter.class);

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		// The attribute key is "smeoupObj". Without it, or with a null value, nothing is converted
		// and null is returned.
		TelbetixObject smeoupObject = (TelbetixObject) (component.getAttributes().get("smeoupObj"));
		if (value == null || smeoupObject == null) {
			return null;
		}
		String renderedDatePattern = (String) component.getAttributes().get("datePattern");
		Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");

		String renderedString = (String) value;
		
		// An empty or all-zero string such as "00000000" means no date and becomes an empty
		// string.
		if (("").equals(renderedString) || renderedString.replaceAll("0", "").equals("")) {
			return "";
		}

		// First I convert the string in rendered format into a Date
		// by using the renderedSdf
		try {

			// The page text is parsed with the page pattern into a Date, then formatted in the
			// TelbetixObject's own format, so the model receives a code string, not a TelbetixObject.
			// Parsing is strict, so a day of 32 fails instead of rolling into the next month.
			SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
			renderedSdf.setLenient(false);
			Date date = renderedSdf.parse(renderedString);

			// Second, I use the telbetixObjectSdf to convert the
			// Date into the string to be stored into the server
			SimpleDateFormat telbetixObjectSdf = Webup.getSimpleDateFormatFromTelbetixObject(smeoupObject);
			if (telbetixObjectSdf == null) {
				// With no format for this object, the typed text is kept unchanged.
				return renderedString;
			}

			String telbetixObjectCode = telbetixObjectSdf.format(date);
			return telbetixObjectCode;

		} catch (ParseException e) {
			LOGGER.error("TelbetixObjectToDateStringConverter.getAsObject() Error parsing date: " + e.getMessage());
			// Unparseable input is logged and reported as a conversion error.
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data non valida", "Data non valida"), e);
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {

		TelbetixObject smeoupObject = (TelbetixObject) (component.getAttributes().get("smeoupObj"));
		if (value == null || smeoupObject == null) {
			return null;
		}
		String renderedDatePattern = (String) component.getAttributes().get("datePattern");
		Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");

		String telbetixObjectCode = (String) value.toString();
		
		if (("").equals(telbetixObjectCode) || telbetixObjectCode.replaceAll("0", "").equals("")) {
			return "";
		}

		// First I convert the string in Telbetix Object format into a date,
		// then to a rendered string

		try {

			// Only all-digit codes are treated as dates. Anything else is shown as stored.
			if (!StringUtils.isNumeric(telbetixObjectCode)) {
				return telbetixObjectCode;
			}

			SimpleDateFormat telbetixObjectSdf = Webup.getSimpleDateFormatFromTelbetixObject(smeoupObject);
			// Unlike getAsObject, a missing format here renders as empty.
			if (telbetixObjectSdf == null)
				return "";

			Date date = telbetixObjectSdf.parse(telbetixObjectCode);

			// I use the renderedSdf to convert the Date into
			// the string to be shown on page
			SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
			String renderedString = renderedSdf.format(date);

			return renderedString;

		} catch (ParseException e) {
			LOGGER.error("TelbetixObjectToDateStringConverter.getAsString() Error parsing date: " + e.getMessage());
			return telbetixObjectCode;
		}

	}

}
