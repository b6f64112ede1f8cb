package it.zenviro.webapp.model.facade;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The generic Facade to manage entity T with key K
 * 
 */
public interface Facade<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> {

	/**
	 * Generic find method to return the T entity given the input key.
	 * 
	 * @param id
	 *            the id entity.
	 * @return the T entity.
	 */
	T find(K id);

	/**
	 * Generic find method to return the T entity given the id (as {@link String}).
	 * 
	 * @param idAsString
	 *            the id as {@link String} used to find the T entity.
	 * @return the T entity.
	 */
	T findByIdAsString(String idAsString);

	/**
	 * the find all method to return entities as a List.
	 * 
	 * @return the list of entities.
	 */
	List<T> findAll();

}
