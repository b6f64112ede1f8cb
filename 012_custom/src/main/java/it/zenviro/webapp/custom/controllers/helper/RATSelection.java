/*
 * Holds one RAT as a single TelbetixObject, stored and returned as given, with no checks.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Contains the RAT selection data.
 */
public class RATSelection {

	private TelbetixObject RAT;

	public TelbetixObject getRAT() {
		return RAT;
	}

	public void setRAT(TelbetixObject RAT) {
		this.RAT = RAT;
	}

}
