/*
 * Converts between a date held as an object code and the date string shown in a JSF input. Both
 * directions read their settings from component attributes: the object under "smeoupObj", the
 * display pattern under "datePattern" and an optional list under "dynDateList". Before any date
 * parsing, each method asks getDynamicDate whether the object's code starts with "&" and matches
 * an entry of that list. If it does, the code is submitted unchanged and the entry's text is
 * shown. Otherwise the date is reformatted between the display pattern and the format Webup
 * derives from the object.
 */
package it.zenviro.webapp.telbetix.converters;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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

@FacesConverter("telbetixObjectToDateString")
public class TelbetixObjectToDateStringConverter  implements Converter {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectToDateStringConverter.class);
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		TelbetixObject smeoupObject = (TelbetixObject) component.getAttributes().get("smeoupObj");
		// A null submitted value or a missing object makes the method return null without reading
		// any other attribute.
		if (value != null && smeoupObject != null) {
            String renderedDatePattern = (String) component.getAttributes().get("datePattern");
            Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");
            @SuppressWarnings("unchecked")
            List<TelbetixObject> dynDateList = (List<TelbetixObject>) component.getAttributes().get("dynDateList");
            TelbetixObject dynDateObj = getDynamicDate(smeoupObject, dynDateList);
            // For a dynamic date the typed text is ignored and the object's own code is returned,
            // so the code rather than a parsed date reaches the model.
            if (dynDateObj != null) {
            	return smeoupObject.getCodice();
            }
            
            String renderedString = value;
            
            // Empty input, or input made only of zeros such as "00000000", counts as no date and
            // becomes the empty string; "0/0" is not caught here because the slash remains after
            // removing zeros.
            if ("".equals(renderedString) || renderedString.replaceAll("0", "").equals(""))
            	return "";
            else {
            	try {
                	SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
                	// strict: a day of 32 fails instead of rolling into the next month
                	renderedSdf.setLenient(false);
                	Date date = renderedSdf.parse(renderedString);
	            
	            	// The parsed date is rendered again in the object's own format; if Webup gives
	            	// no format, the text is passed through as typed.
	            	SimpleDateFormat telbetixObjectSdf = Webup.getSimpleDateFormatFromTelbetixObject(smeoupObject);
	            	
	            	if (telbetixObjectSdf == null)
	            		return renderedString;
	            	else {
	            		return telbetixObjectSdf.format(date);
	            	}
	            	
            	} catch (ParseException e) {
            		LOGGER.error("TelbetixObjectToDateStringConverter.getAsObject() Error parsing date: "+e.getMessage());
            		// A parse failure becomes a ConverterException carrying an error FacesMessage,
            		// which JSF reports as a conversion error for this component.
            		throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data non valida", "Data non valida"), e);
            	}
            }
        } else {
            return null;
        }
	}
	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		TelbetixObject smeoupObject = (TelbetixObject) component.getAttributes().get("smeoupObj");
		if (value != null && smeoupObject != null) {
            String renderedDatePattern = (String) component.getAttributes().get("datePattern");
            Locale currentLocale = (Locale) component.getAttributes().get("currentLocale");
            
            String telbetixObjectCode = value.toString();
            @SuppressWarnings("unchecked")
            List<TelbetixObject> dynDateList = (List<TelbetixObject>) component.getAttributes().get("dynDateList");
            TelbetixObject dynDateObj = getDynamicDate(smeoupObject, dynDateList);
            if (dynDateObj != null) {
            	// The dynamic entry's descriptive text is shown instead of a formatted date.
            	return dynDateObj.getTesto();
            }
            
            if ("".equals(telbetixObjectCode) || telbetixObjectCode.replaceAll("0", "").equals(""))
            	return "";
            else {
            	try {
            		// Only all-digit codes are treated as dates; any other code, such as "ABC", is
            		// displayed as it is.
            		if (!StringUtils.isNumeric(telbetixObjectCode)) {
            			return telbetixObjectCode;
            		}
            		
	            	SimpleDateFormat telbetixObjectSdf = Webup.getSimpleDateFormatFromTelbetixObject(smeoupObject);
	            	
	            	if (telbetixObjectSdf == null)
	            		return "";
	            	else {
	            		// The numeric code is parsed with the object's format and rendered with
	            		// the display pattern; unlike getAsObject, this parse keeps
	            		// SimpleDateFormat's default lenient mode.
	            		Date date = telbetixObjectSdf.parse(telbetixObjectCode);
	                	SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
	                	return renderedSdf.format(date);
	            	}
            	} catch (ParseException e) {
            		LOGGER.error("TelbetixObjectToDateStringConverter.getAsString() Error parsing date: "+e.getMessage());
            		// A parse failure shows the raw code instead of failing the render.
            		return telbetixObjectCode;
            	}
            }
        } else {
            return null;
        }
	}

	// Codes starting with "&" are dynamic dates, looked up by code in the given list
	private TelbetixObject getDynamicDate(TelbetixObject smeoupObject, List<TelbetixObject> dynDateList) {
		// Both a list and an "&" prefix are required; the first entry with an equal code wins, and
		// null tells the callers to treat the value as an ordinary date.
		if (dynDateList != null && smeoupObject.getCodice().startsWith("&")) {
			return dynDateList.stream().filter(obj -> obj.getCodice().equals(smeoupObject.getCodice()))
					.findFirst().orElse(null);
		}
		return null;
	}
}
