/*
 * Holds, for each user session, the RAT object last announced by a RATSelectionForConfirm event,
 * so pages can read it through getRatCode. Only the observer and the public setter change that
 * field.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.custom.controllers.helper.RATSelectionForConfirm;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class RATConfirmController implements Serializable {
	private static final long serialVersionUID = 1L;

	private TelbetixObject ratCode;
	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	//keeps the RAT chosen for confirmation
	private void onRATSelectionForConfirm(@Observes RATSelectionForConfirm ratSelectionForConfirm) {
		// Replaces any earlier choice. CDI calls this private observer on the instance of the
		// session that is active when the event is fired.
		setRatCode(ratSelectionForConfirm.getRAT());
	}

	public TelbetixObject getRatCode() {
		return ratCode;
	}

	public void setRatCode(TelbetixObject ratCode) {
		this.ratCode = ratCode;
	}
}
