package it.zenviro.webapp.model;

import java.io.Serializable;

/**
 * Base of the simple entities: an id and a description. Entities put their own mapping on
 * getId(), so nothing here is mapped; two entities are equal when they are of the same class
 * and have the same id.
 * 
 * @param <T>
 *            the concrete entity class
 * @param <K>
 *            the key class
 */
public abstract class AbstractSimpleEntity<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable> implements SimpleEntity<T, K> {

	private static final long serialVersionUID = 1L;

	private K id;
	private String description;

	@Override
	public K getId() {
		return id;
	}

	@Override
	public void setId(K id) {
		this.id = id;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Orders by id; entities without an id come first.
	 */
	@Override
	public int compareTo(T other) {
		if (getId() == null || other.getId() == null) {
			return getId() == null ? (other.getId() == null ? 0 : -1) : 1;
		}
		return getId().compareTo(other.getId());
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || obj != null && obj.getClass() == getClass() && getId() != null
				&& getId().equals(((AbstractSimpleEntity<?, ?>) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}

	@Override
	public String toString() {
		return "id=" + getId() + ", description=" + getDescription();
	}
}
