/*
 * Carries a single contact identifier as a TelbetixObject; it stays null until setContactId is
 * called.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

public class ContactSelection {
	
	private TelbetixObject contactId;

	public TelbetixObject getContactId() {
		return contactId;
	}

	public void setContactId(TelbetixObject contactId) {
		this.contactId = contactId;
	}

}
