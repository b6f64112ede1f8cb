/*
 * Session-scoped bean that lists the events of the contact currently held by ContactController.
 * getData fetches the events table once and caches it; the ContactSelection and CreateContact
 * observers, and resetData, clear the cache so the next getData queries for whichever contact is
 * current then. search() sets the search flag and clears the row selection.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.ContactSelection;
import it.zenviro.webapp.custom.controllers.helper.CreateContact;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class EventsController implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	private TelbetixTable data;
	/**
	 * False until getData loads the table; cleared by both contact observers and by resetData.
	 */
	private boolean dataInitialized;

	private boolean searchRequired;

	@Inject
	private UserController userController;

	@Inject
	private ContactController contactController;

	@Inject
	@LoggedUser
	private User sam2User;

	private Map<String, TelbetixObject> selection;

	public boolean isDataInitialized() {
		return dataInitialized;
	}

	public void setDataInitialized(boolean dataInitialized) {
		this.dataInitialized = dataInitialized;
	}

	/**
	 * Fetched once per contact. Needs the contact table to have a first row whose CNCLI value is a
	 * TelbetixObject. Inputs are positional: contact code, user name, language.
	 */
	public TelbetixTable getData() {
		if (!isDataInitialized()) {
			TelbetixObject contatto = contactController.getContact().getRows().get(0).get("CNCLI");
			String codiceContatto = contatto.getCodice();
			data = getGenericTelbetixFacade().getTelbetixTable("events",
					new String[] { codiceContatto, getUser().getName(), getLocale().getLanguage() });
			setDataInitialized(true);
		}
		return data;
	}

	/**
	 * Switching contact invalidates the cached events; nothing is fetched until the view calls
	 * getData again.
	 */
	public void onContactSelection(@Observes ContactSelection event) {
		setDataInitialized(false);
		setData(null);
	}

	/**
	 * A new contact has no events: the cache of the previous contact is dropped.
	 */
	public void onCreateContact(@Observes CreateContact event) {
		setDataInitialized(false);
		setData(null);
	}

	public void onRowSelected() {
	}

	/**
	 * Null becomes "", otherwise the text is upper-cased with the view locale.
	 */
	private static String n2esAndToUpper(String s) {
		return null == s ? "" : s.toUpperCase(getLocale());
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * Also clears the row selection, which the contact observers leave in place.
	 */
	public void resetData() {
		data = null;
		setDataInitialized(false);
		setSelection(null);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	public void rowSelectListener() {

	}

	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}

	public User getUser() {
		return sam2User;
	}

	public void setUser(User sam2User) {
		this.sam2User = sam2User;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	private static Locale getLocale() {
		return FacesContext.getCurrentInstance().getViewRoot().getLocale();
	}

	public boolean isSearchRequired() {
		return searchRequired;
	}

	public void setSearchRequired(boolean searchRequired) {
		this.searchRequired = searchRequired;
	}

	/**
	 * Marks a search as pending and drops the current row selection, so no row of the previous
	 * result stays selected.
	 */
	public void search() {

		setSearchRequired(true);
		setSelection(null);
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public UserController getUserController() {
		return userController;
	}

	public void setUserController(UserController userController) {
		this.userController = userController;
	}

	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {

		return null == telbetixObject ? "" : telbetixObject.getCodice();
	}

	/**
	 * Null or a whitespace-only code counts as empty; a null code would throw.
	 */
	private static boolean isEmpty(TelbetixObject telbetixObject) {
		return null == telbetixObject || telbetixObject.getCodice().trim().isEmpty();
	}
}
