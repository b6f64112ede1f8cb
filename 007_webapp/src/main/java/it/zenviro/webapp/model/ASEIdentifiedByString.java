/*
 * Base for String-keyed entities: setIdAsString stores the given text unchanged as the id.
 */
package it.zenviro.webapp.model;

public abstract class ASEIdentifiedByString<T extends SimpleEntity<T, String>> extends AbstractSimpleEntity<T, String> {
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void setIdAsString(String idAsString) {
		super.setId(idAsString);
	}

}
