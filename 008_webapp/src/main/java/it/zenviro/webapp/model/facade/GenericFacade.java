/*
 * Loads an entity by string id without a compile-time link to its facade. It builds the facade
 * class name from the entity's simple name plus "Facade", loads that class by reflection and
 * obtains it as a CDI bean through the BeanManager. If no listed package holds such a class, null
 * is returned.
 */
package it.zenviro.webapp.model.facade;

import it.zenviro.webapp.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;

public class GenericFacade {
	private static final String[] ENTITY_FACADE_PACKAGE = { "it.zenviro.webapp.model.facade", "it.zenviro.webapp.authentication.model.facade" };
	private static final String ENTITY_FACADE_SUFFIX = "Facade";
	private static final Logger LOGGER = Logger.getLogger(GenericFacade.class.getName());

	public static <T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> T findByIdAsString(Class<T> clazz, String id) {
		LOGGER.fine(new StringBuilder("Finding entity of class ").append(clazz).append(" with id ").append(id).toString());
		T entity = null;
		Class<T> facadeClazz = null;
		for (String pkg : ENTITY_FACADE_PACKAGE) {
			try {
				// Tries "<package>.<EntitySimpleName>Facade" in each listed package in order, and
				// the first class found wins. For MenuItem, it tries
				// it.zenviro.webapp.model.facade.MenuItemFacade first.
				facadeClazz = (Class<T>) Class.forName(new StringBuilder(pkg).append(".").append(clazz.getSimpleName()).append(ENTITY_FACADE_SUFFIX).toString());
				// Class.forName either returns a class or throws, so reaching this line means a
				// match and ends the search.
				if (facadeClazz != null) {
					break;
				}
			} catch (ClassNotFoundException e) {
				// A missing class is only logged, and the loop moves on to the next package.
				LOGGER.info(e.getMessage());
			}
		}
		if (facadeClazz != null) {
			Facade<T, K> facade = createSpecificFacade(facadeClazz);
			// The specific facade turns the string into the entity's key type and performs the
			// lookup.
			entity = facade.findByIdAsString(id);
		}
		return entity;
	}

	public static <T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> Facade<T, K> createSpecificFacade(Class<T> facadeClazz) {
		BeanManager beanManager = CDIServiceLocator.getBeanManager();
		// Takes the first bean the manager reports for the facade type; if none is registered,
		// next() throws NoSuchElementException.
		Bean<T> bean = (Bean<T>) beanManager.getBeans(facadeClazz).iterator().next();
		CreationalContext<T> creationalContext = beanManager.createCreationalContext(bean);
		return (Facade<T, K>) beanManager.getReference(bean, facadeClazz, creationalContext);
	}
}
