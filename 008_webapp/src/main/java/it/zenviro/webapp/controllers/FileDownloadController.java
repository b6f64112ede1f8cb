/*
 * Opens a file on disk by path and wraps it as PrimeFaces streamed content, labelled as PDF and
 * carrying the file's own name. If the file cannot be opened, it logs the error at debug level and
 * returns null. It also posts a localized error message built from the "fileNotFound" template and
 * the path. The injected message bundle helper is the only state of this application-scoped bean.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.faces.MessageBundleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class FileDownloadController implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(FileDownloadController.class);
	
	@Inject
	private MessageBundleHelper messageBundleHelper;
	
	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	/**
	 * Returns null when the file is missing, so callers must handle null. The content type is
	 * "application/pdf" whatever the file's extension.
	 */
	public StreamedContent getStreamedContent(String path) {
		DefaultStreamedContent content = null;
        try {
            File file = new File(path);
            // The stream is not closed here; it is passed open into the content.
            InputStream stream = new FileInputStream(file);
            content = new DefaultStreamedContent(stream, "application/pdf", file.getName());
        } catch (FileNotFoundException e) {
        	LOGGER.debug(e.getMessage());
        	String messageTemplate = getMessageBundleHelper().get("messages", "fileNotFound");
			// The path fills the template's {0} placeholder.
			String message = MessageFormat.format(messageTemplate, path);
	        // This needs an active FacesContext. The message goes to the "growl" client id with
	        // the same text as summary and detail.
	        FacesContext.getCurrentInstance().addMessage("growl", 
	        		new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
        }
        return content;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

}
