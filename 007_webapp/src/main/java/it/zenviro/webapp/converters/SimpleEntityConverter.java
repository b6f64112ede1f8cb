/*
 * JSF converter registered as "simpleEntity" that turns a submitted string into an entity and an
 * entity back into its id string. getAsObject takes the text before the first " - " as the id. It
 * asks GenericFacade to find it as an instance of the type of the component's "value" expression.
 * getGenericFacade fills the facade from CDIServiceLocator when injection has left the field
 * empty.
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

@FacesConverter(value = "simpleEntity")
public class SimpleEntityConverter<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable>
		implements Converter {

	private static final Logger LOGGER = Logger.getLogger(SimpleEntityConverter.class
			.getName());

	@Inject
	private GenericFacade genericFacade;

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		LOGGER.fine("Inizio metodo getAsObject for value:" + value);

		if (null != value && !value.trim().isEmpty()) {

			// the id is the part before the " - " separator, if any
			int index = value.indexOf(" - ");
			// Example: "12 - Rome" gives index 2 and id "12"; "12" gives -1 and stays whole; " -
			// x" gives 0, so the whole value is used.
			String preparedSrt = index > 0 ? value.substring(0, index) : value;

			if (preparedSrt == null) {
				return null;
			}
			// The target entity class comes from the bound property's type, so one converter
			// serves any SimpleEntity.
			return getInstance((Class<T>) component.getValueExpression("value").getType(
					context.getELContext()), preparedSrt);
		} else {
			return null;
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {

		String s = "";
		if (null != value) {
			// Only the id is written, with no " - " part, so the string maps straight back in
			// getAsObject; null becomes "".
			s = (((SimpleEntity<?, ?>) value).getId()).toString();
		}

		return s;
	}

	private T getInstance(Class<T> clazz, String value) {

		try {
			getGenericFacade();
			return GenericFacade.findByIdAsString(clazz, value);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any lookup failure reaches JSF as a ConverterException.
			throw new ConverterException(exception);
		}
	}

	public GenericFacade getGenericFacade() {

		LOGGER.warning("Checking CDI support");
		if (null == genericFacade) {
			LOGGER.warning("Faces converters don't support CDI");
			setGenericFacade((GenericFacade) CDIServiceLocator
					.createInstance(GenericFacade.class));
		}
		return genericFacade;
	}

	public void setGenericFacade(GenericFacade genericFacade) {

		this.genericFacade = genericFacade;
	}
}
