package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Carries a single customer identifier as a TelbetixObject; it stays null until setCustomerId is
 * called.
 */
public class CustomerSelection {
	
	private TelbetixObject customerId;

	public TelbetixObject getCustomerId() {
		return customerId;
	}

	public void setCustomerId(TelbetixObject customerId) {
		this.customerId = customerId;
	}

}
