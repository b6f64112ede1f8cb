/*
 * Turns one table cell into a downloadable file for the view. getStreamedContent reads the cell
 * for the given column and asks the facade's "print" function for the file's relative path. It
 * prefixes that path with the injected documentRoot and hands the full path to
 * FileDownloadController. When the cell is missing or has an empty code, it queues a faces message
 * and returns null instead. The bean is application scoped, so one instance serves every user, and
 * it keeps no per-call state in fields.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.controllers.FileDownloadController;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.StreamedContent;

@Named
@ApplicationScoped
public class PrintController implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	@Resource(name = "documentRoot")
	private String documentRoot;
	
	@Inject
	private FileDownloadController fileDownloadController;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Returns null in both message cases, so callers must cope with a missing stream. Both
	 * messages are queued for the component id "growl", and the error repeats the column name.
	 */
	public StreamedContent getStreamedContent(String columnName, Map<String, TelbetixObject> row) {
		StreamedContent streamedContent = null;
		TelbetixObject percso = row.get(columnName);
		if (percso == null) {
			String message = new StringBuilder("Column \"").append(columnName).append("\" not found in table")
					.toString();
			FacesContext.getCurrentInstance()
					.addMessage("growl", new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
		} else if (percso.getCodice().isEmpty()) {
			String message = getMessageBundleHelper().get("messages", "fileNotAvailable");
			FacesContext.getCurrentInstance()
					.addMessage("growl", new FacesMessage(FacesMessage.SEVERITY_WARN, message, message));
		} else {
			// The object's canonical form is the only argument. The first row of the result must
			// carry the path in column "PERC", so an empty result table makes get(0) throw.
			TelbetixTable percst = getGenericTelbetixFacade().getTelbetixTable("print", new String[] {percso.getCanonicalForm()});
			String path = percst.getRows().get(0).get("PERC").getCodice();

			// The two parts are joined by plain concatenation with no separator added.
			// documentRoot "/docs/" with path "a/b.pdf" gives "/docs/a/b.pdf", while "/docs" with
			// the same path gives "/docsa/b.pdf".
			streamedContent = getFileDownloadController().getStreamedContent(getDocumentRoot() + path);
		}
		return streamedContent;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	public FileDownloadController getFileDownloadController() {
		return fileDownloadController;
	}

	public void setFileDownloadController(FileDownloadController fileDownloadController) {
		this.fileDownloadController = fileDownloadController;
	}

	public String getDocumentRoot() {
		return documentRoot;
	}

	public void setDocumentRoot(String documentRoot) {
		this.documentRoot = documentRoot;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

}
