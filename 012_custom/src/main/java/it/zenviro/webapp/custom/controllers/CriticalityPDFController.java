package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.FTPHelper;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 *
 * Gestisce il recupero via FTP del pdf relativo alla criticalità richiesta.
 *
 */
@Named
@RequestScoped
public class CriticalityPDFController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private FTPHelper ftpHelper;

	@Inject
	@LoggedUser
	private User user;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	@Resource(name = "pdfPath")
	private String pdfPath = "pdfPath";

	@Resource(name = "pdfDirectoryCriticality")
	private String pdfDirectory = "pdfDirectoryCriticality";

	@Inject
	private MessageBundleHelper messageBundleHelper;

	/**
	 * Ritorna il codice dell'oggetto o la stringa vuota.
	 *
	 * @param telbetixObject the telbetixObject
	 * @return the telbetix code or empty string
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	/**
	 * Fornisce la component per le invocazioni ai servizi centrali Telbetix.
	 *
	 * @return the generic Telbetix facade
	 */
	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	/**
	 * Consente di impostare la component per le invocazioni ai servizi centrali
	 * Telbetix.
	 *
	 * @param gTelbetixFacade
	 *            the new generic Telbetix facade
	 */
	public void setGenericTelbetixFacade(GenericTelbetixFacade gTelbetixFacade) {
		this.genericTelbetixFacade = gTelbetixFacade;
	}

	public StreamedContent getPDF(TelbetixObject code) {
		final FacesContext context = FacesContext.getCurrentInstance();
		// Interrompo getPDF quando in fase di RENDER_RESPONSE
		if (context.getCurrentPhaseId() == PhaseId.RENDER_RESPONSE) {
			// In that phase only an empty placeholder is returned, so the Telbetix query and the FTP
			// retrieval run only in the other phases.
			return new DefaultStreamedContent();
		}
		TelbetixTable st = getGenericTelbetixFacade().getTelbetixTable("pdf_criticalities",new String[] { getUser().getInternalId(),
				 getTelbetixCodeOrEmptyString(code) });
		List<Map<String, TelbetixObject>> l = st.getRows();
		// No row means no file: nothing is retrieved and the file-not-found message is queued below.
		// A row is assumed to have a CIPATH column.
		Map<String, TelbetixObject> m = l.isEmpty() ? null : l.get(0);
		String pdfURL = m == null ? "" : m.get("CIPATH").getCodice();
		// pdfPath is joined to pdfDirectory with no separator, so pdfPath must end with its own.
		// For example, "root/" + "crit" + "/" + "A1" + "/" + "C001" + ".pdf" gives
		// "root/crit/A1/C001.pdf". CIPATH and the code are trimmed of padding first.
		String pdfFileNameToRetrieve = pdfPath + pdfDirectory + "/" + pdfURL.trim() + "/" + getTelbetixCodeOrEmptyString(code).trim()+".pdf";
		InputStream f = null;
		if (m != null)
			f = getFtpHelper().retrieve(pdfFileNameToRetrieve);
		StreamedContent streamedContent = null;
		// A missing file returns null. The code goes into the {0} placeholder of the fileNotFound
		// message, which is shown under the "growl" client id.
		if (f == null) {
			final String messageTemplate = getMessageBundleHelper().get("messages", "fileNotFound");
			final String message = MessageFormat.format(messageTemplate, code.getCodice());
			FacesContext.getCurrentInstance().addMessage("growl",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));

		} else {
			streamedContent = new DefaultStreamedContent(f, "application/pdf", code.getCodice() + ".pdf");
		}
		return streamedContent;
	}

	/**
	 * Fornisce l'helper per i recuperi via FTP.
	 *
	 * @return the ftpHelper
	 */
	public FTPHelper getFtpHelper() {
		return ftpHelper;
	}

	/**
	 * Consente di impostare l'helper per i recuperi via FTP.
	 *
	 * @param ftpHelper
	 *            the ftpHelper to set
	 */
	public void setFtpHelper(FTPHelper ftpHelper) {
		this.ftpHelper = ftpHelper;
	}

	/**
	 * Fornisce l'utente che ha fatto il login.
	 *
	 * @return the user
	 */
	public AppUser getUser() {
		return (AppUser) user;
	}

	/**
	 * Consente di impostare l'utente che ha fatto il login.
	 *
	 * @param user
	 *            the user to set
	 */
	public void setUser(final AppUser user) {
		this.user = user;
	}

	/**
	 * Fornisce un helper che consente di leggere i messaggi dal file resources.
	 *
	 * @return the messageBundleHelper
	 */
	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	/**
	 * Consente di impostare un helper che consente di leggere i messaggi dal file
	 * resources.
	 *
	 * @param messageBundleHelper
	 *            the messageBundleHelper to set
	 */
	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
}
