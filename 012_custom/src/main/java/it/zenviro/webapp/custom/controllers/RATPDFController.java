/*
 * Serves the PDF of one RAT for download. getPDF finds the file's folder for the logged user and
 * the given code through the "pdf_rats" table, builds a path from the two resource strings, and
 * streams the file fetched by the FTP helper as application/pdf. If no row or no file is found, it
 * returns null and queues an error message for "growl" instead.
 */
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

@Named
@RequestScoped
public class RATPDFController implements Serializable {

	private static final long serialVersionUID = 1L;

	/*
	 * Facades
	 */

	@Inject
	private FTPHelper ftpHelper;

	@Inject
	@LoggedUser
	private User user;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/*
	 * Resources
	 */

	@Resource(name = "pdfPath")
	private String pdfPath = "pdfPath";
	/**
	 * Both resource strings are joined as they are, ahead of the folder; a "/" is inserted only
	 * after pdfDirectory.
	 */
	@Resource(name = "pdfDirectoryRAT")
	private String pdfDirectory = "pdfDirectoryRAT";

	@Inject
	private MessageBundleHelper messageBundleHelper;

	/*
	 * Methods
	 */

	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		// A null code becomes "", which is then used both as the query parameter and in the file
		// name.
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(
			GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	public StreamedContent getPDF(TelbetixObject code) {
		FacesContext context = FacesContext.getCurrentInstance();
		// During the render phase only an empty placeholder comes back, so the table query and FTP
		// retrieval run only outside that phase.
		if (context.getCurrentPhaseId() == PhaseId.RENDER_RESPONSE)
			return new DefaultStreamedContent();

		TelbetixTable st = getGenericTelbetixFacade().getTelbetixTable("pdf_rats", new String[] { getUser().getInternalId(),
				getTelbetixCodeOrEmptyString(code) });
		List<Map<String, TelbetixObject>> l = st.getRows();
		// An empty table means there is no file: nothing is retrieved and the file-not-found message
		// is queued below.
		Map<String, TelbetixObject> m = l.isEmpty() ? null : l.get(0);

		// CIPATH is the sub-folder between pdfDirectory and the file name; with no row it stays
		// "", and the path is built but never fetched.
		String pdfURL = m == null ? "" : m.get("CIPATH").getCodice();

		// For example, pdfPath "/data/", pdfDirectory "rat", CIPATH " X1 " and code "R7 " give
		// "/data/rat/X1/R7.pdf"; only CIPATH and the code are trimmed.
		String pdfFileNameToRetrieve = pdfPath + pdfDirectory + "/" + pdfURL.trim() + "/"
				+ getTelbetixCodeOrEmptyString(code).trim() + ".pdf";

		InputStream f = null;
		if (m != null)
			f = getFtpHelper().retrieve(pdfFileNameToRetrieve);

		StreamedContent streamedContent = null;
		// f stays null both when no row was found and when the helper returns null, so both cases
		// give the same message and a null result.
		if (f == null) {
			String messageTemplate = getMessageBundleHelper().get("messages", "fileNotFound");
			String message = MessageFormat.format(messageTemplate, code.getCodice());
			FacesContext.getCurrentInstance().addMessage("growl",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
		} else {
			// The download name uses the untrimmed code, unlike the trimmed code in the FTP path.
			streamedContent = new DefaultStreamedContent(f, "application/pdf", code.getCodice() + ".pdf");
		}
		return streamedContent;
	}

	// getters and setters

	public FTPHelper getFtpHelper() {
		return ftpHelper;
	}

	public void setFtpHelper(FTPHelper ftpHelper) {
		this.ftpHelper = ftpHelper;
	}

	public AppUser getUser() {
		return (AppUser) user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
}
