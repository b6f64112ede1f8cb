/*
 * JSF converter registered as "simpleEntity" that maps submitted text to an entity and an entity
 * back to its id text. Incoming text is cut at the first " - " to get the id, the target class is
 * read from the type of the component's "value" expression, and GenericFacade's static lookup
 * loads the entity. Outgoing values are written as getId().toString().
 */
package it.zenviro.webapp.converters;

import it.zenviro.webapp.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.model.facade.GenericFacade;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;
import javax.inject.Inject;

@FacesConverter("simpleEntity")
public class SimpleEntityConverter<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> implements Converter {
	private static final Logger LOGGER = Logger.getLogger(SimpleEntityConverter.class.getName());
	@Inject
	private GenericFacade genericFacade;

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		LOGGER.fine(new StringBuilder("Inizio metodo getAsObject for value:").append(value).toString());
		if (!(value == null || value.trim().isEmpty())) {
			int index = value.indexOf(" - ");
			// "12 - Roma" gives code "12"; text without " - ", or starting with it at index 0, is
			// used whole.
			String code = index > 0 ? value.substring(0, index) : value;
			if (code == null) {
				return null;
			}
			return getInstance((Class<T>) component.getValueExpression("value").getType(context.getELContext()), code);
		}
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";
		if (value != null) {
			// The value must be a T with a non-null id, or the cast or the toString call throws.
			s = ((T) value).getId().toString();
		}
		return s;
	}

	private T getInstance(Class<T> clazz, String value) {
		T instance = null;
		try {
			instance = GenericFacade.findByIdAsString(clazz, value);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Wrapping the failure in ConverterException makes JSF treat it as a conversion error.
			throw new ConverterException(exception);
		}
		return instance;
	}

	public GenericFacade getGenericFacade() {
		LOGGER.warning("Checking CDI support");
		// If injection left the field null, a facade is obtained from CDIServiceLocator and stored
		// through the setter, so later calls reuse it.
		if (genericFacade == null) {
			LOGGER.warning("CDI not supported");
			setGenericFacade((GenericFacade) CDIServiceLocator.createInstance(GenericFacade.class));
		}
		return genericFacade;
	}

	public void setGenericFacade(GenericFacade genericFacade) {
		this.genericFacade = genericFacade;
	}
}
