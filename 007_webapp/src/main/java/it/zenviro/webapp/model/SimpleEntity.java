package it.zenviro.webapp.model;

import java.io.Serializable;

/**
 * The common interface of a "simple" entity.
 * 
 * @param <T>
 *            the concrete entity class
 * @param <K>
 *            the key class
 */
public interface SimpleEntity<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> extends Serializable, Comparable<T> {

	/**
	 * @return the id
	 */
	K getId();

	/**
	 * @param id
	 *            the id to set
	 */
	void setId(K id);

	/**
	 * @return the description
	 */
	String getDescription();

	/**
	 * @param description
	 *            the description to set
	 */
	void setDescription(String description);
	
	/**
	 * Initializes the id from the input String representation.
	 * 
	 * @param idAsString
	 *            the id as a String.
	 */
	void setIdAsString(String idAsString);

}
