package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.faces.MessageBundleHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

/**
 * Helper to manage forms.
 */
public class FormHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(FormHelper.class.getName());

	private static final String CODICE_ERRORE = "C1ERRO";

	private static final String CAMPO_ERRORE = "C1CAMP";

	private static final String CAMPO_MESSAGGIO = "C1MESS";

	@SuppressWarnings("unused")
	// todo: esito globale
	private static final String ESITO_GLOBALE = "";

	@Inject
	private MessageBundleHelper messageBundleHelper;

	/**
	 * Return true if in saveFormResult there isn't any error.
	 *
	 * @param saveFormResult
	 * @return
	 */
	public boolean isOK(TelbetixTable saveFormResult) {

		// An empty result counts as failure; only the first row is checked, with field and code
		// trimmed, so blank-only values still pass.
		if (!saveFormResult.getRows().isEmpty() &&
				saveFormResult.getRows().get(0).get(CAMPO_ERRORE).getCodice().trim().equals("") &&
				saveFormResult.getRows().get(0).get(CODICE_ERRORE).getCodice().trim().isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * Highlights fields and messages in the error. The method uses ViewRoot to
	 * find invalid components, calling setValid(false) to showMessage styles.
	 *
	 * @param managedBeanKey
	 * @param saveFormResult
	 */
	public void setErrors(String managedBeanKey, TelbetixTable saveFormResult) {

		Boolean errorFound = false;
		// Obtains the list of errors
		List<Map<String, TelbetixObject>> saveFormResultRows = saveFormResult.getRows();

		// Obtains the component tree
		FacesContext facesContext = FacesContext.getCurrentInstance();
		UIViewRoot uiViewRoot = facesContext.getViewRoot();

		for (Map<String, TelbetixObject> item : saveFormResultRows) {
			// error field name; its first two characters are stripped below
			String errorField = item.get(CAMPO_ERRORE).getCodice();

			// Names of length 0 or 1 are logged and skipped; a two-character name yields an empty
			// input name.
			if (errorField == null || errorField.length() <= 1) {
				LOGGER.warning("Incorrect error field name");
			} else {

				// The first two characters are dropped, e.g. "XXNAME" gives "NAME".
				String inputName = errorField.substring(2);

				// Not trimmed here: any non-empty code, spaces included, counts as an error.
				if (!item.get(CODICE_ERRORE).getCodice().isEmpty()) {

					errorFound = true;
					String errorMessage = item.get(CAMPO_MESSAGGIO).getCodice();

					FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, errorMessage, errorMessage);

					// The input name appears twice, e.g. bean "form" and field "NAME" give
					// "form:NAME:NAME".
					String clientId = managedBeanKey + ":" + inputName + ":" + inputName;

					facesContext.addMessage(clientId, facesMessage);

					// Marks the input component as invalid so that it is highlighted

					UIComponent component = uiViewRoot.findComponent(clientId);

					// Only UIInput components can be marked invalid; other components still
					// receive the message.
					if (component != null && component instanceof UIInput) {

						((UIInput) component).setValid(false);
					}
				}
			}
		}

		// Adds a generic error message if any error occurred.
		if (errorFound) {
			// Added once with a null client id, so it shows as a global message.
			String generalErrorMessage = this.getMessageBundleHelper().get("messages", "generic_error");
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, generalErrorMessage, generalErrorMessage);
			facesContext.addMessage(null, facesMessage);
		}
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
}
