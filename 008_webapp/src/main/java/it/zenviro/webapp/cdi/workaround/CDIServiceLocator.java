package it.zenviro.webapp.cdi.workaround;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;

/**
 * CDI beans for the classes the container does not inject into, such as JSF converters.
 */
public final class CDIServiceLocator {

	private CDIServiceLocator() {
	}

	public static BeanManager getBeanManager() {
		return CDI.current().getBeanManager();
	}

	/**
	 * A contextual reference to the bean of the class.
	 */
	public static Object createInstance(Class<?> clazz) {
		BeanManager beanManager = getBeanManager();
		Bean<?> bean = beanManager.resolve(beanManager.getBeans(clazz));
		CreationalContext<?> creationalContext = beanManager.createCreationalContext(bean);
		return beanManager.getReference(bean, clazz, creationalContext);
	}
}
