/*
 * Same one-field RAT holder as RATSelection, but a separate type unrelated to it.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Contains the RAT selection data.
 */
public class RATSelectionForConfirm {

	private TelbetixObject RAT;

	public TelbetixObject getRAT() {
		return RAT;
	}

	public void setRAT(TelbetixObject RAT) {
		this.RAT = RAT;
	}

}
