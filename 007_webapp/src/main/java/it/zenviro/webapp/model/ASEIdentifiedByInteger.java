/*
 * Base for Integer-keyed entities: setIdAsString parses the text, so "12" becomes 12 and
 * non-numeric text throws NumberFormatException.
 */
package it.zenviro.webapp.model;

public abstract class ASEIdentifiedByInteger<T extends SimpleEntity<T, Integer>> extends AbstractSimpleEntity<T, Integer> {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void setIdAsString(String idAsString) {
		super.setId(Integer.valueOf(idAsString));
	}

}
