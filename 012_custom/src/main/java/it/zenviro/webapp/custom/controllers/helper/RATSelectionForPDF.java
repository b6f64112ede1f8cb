package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Contains the RAT selection data for pdf.
 */
public class RATSelectionForPDF {

	/**
	 * Holds the RAT chosen for the PDF; null until set.
	 */
	private TelbetixObject RAT;

	public TelbetixObject getRAT() {
		return RAT;
	}

	public void setRAT(TelbetixObject RAT) {
		this.RAT = RAT;
	}

}
