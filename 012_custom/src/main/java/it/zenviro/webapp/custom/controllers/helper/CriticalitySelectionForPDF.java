/*
 * Holds one criticality TelbetixObject, identical in shape to CriticalitySelection and
 * CriticalitySelectionForConfirm but a distinct, unrelated type.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Contains the criticality selection data.
 */
public class CriticalitySelectionForPDF {

	private TelbetixObject Criticality;

	public TelbetixObject getCriticality() {
		return Criticality;
	}

	public void setCriticality(TelbetixObject Criticality) {
		this.Criticality = Criticality;
	}

}
