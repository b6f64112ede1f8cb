/*
 * Session-scoped JSF bean that holds one schedule item, a single-row TelbetixTable, while the user
 * edits it, and saves it through GenericTelbetixFacade. Lookup lists (area heads, agents,
 * promoters, types, provinces, users, contacts or customers) are fetched from the facade using the
 * user name and view language, and most are kept behind a boolean "initialized" flag until
 * something resets it. CreateContactVisit and CreateCustomerVisit events build a fresh item and
 * reset the caches that depend on it. Every method that reads row 0 needs scheduleItem set first,
 * either by one of those events or by setScheduleItem.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.CreateContactVisit;
import it.zenviro.webapp.custom.controllers.helper.CreateCustomerVisit;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@SessionScoped
public class ScheduleItemController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final String YYYYMMDD = "yyyyMMdd";
	/**
	 * Column codes of the item's single row; each cell is a TelbetixObject whose value is read
	 * with getCodice.
	 */
	private static final String CAPO_AREA = "J$COD6";
	private static final String AGENTE = "J$COD5";
	private static final String ASSEGNATARIO = "J$COD3";
	private static final String PROMOTER = "J$COD4";
	private static final String TIPO = "J$TEVE";
	private static final String NUMERO = "J$NREV";
	private static final String CAUSALE = "J$CAEV";
	private static final String CATEGORIA = "J$CTEV";
	private static final String DATA = "J$DATE";
	private static final String ORA = "J$ORAE";
	private static final String RESPONSABILE = "J$RESP";
	private static final String LIVELLO = "J$LIVE";
	private static final String STATO = "J$STAT";
	private static final String CONTATTO = "J$COD1";
	
	/**
	 * Columns of the save_event reply, read by isOK and save.
	 */
	private static final String CODICE_ERRORE = "J$ERRO";
	private static final String CAMPO_ERRORE = "J$CAMP";
	private static final String CAMPO_MESSAGGIO = "J$MESS";
	private static final String ESITO_GLOBALE = "FINE";
	
	/**
	 * Code and description columns of the search_contacts or search_customers result, read by
	 * complete.
	 */
	private static final String CODE_COLUM = "COCODI";
	private static final String DESC_COLUM = "CODESC";
	
	/**
	 * Cached search result; it stays in use until contactsOrCustomerInitialized is set to false.
	 */
	private TelbetixTable contactsOrCustomer;
	private boolean contactsOrCustomerInitialized;
	
	private Operation operation;
	
	@Inject
	private MessageBundleHelper messageBundleHelper;
	
	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;
	
	/**
	 * The item being edited; getAgenti, isContact, save and the change handlers all use row 0
	 * only.
	 */
	private TelbetixTable scheduleItem;
	
	private boolean searchRequired;
	
	
	/**
	 * Agents depend on the area head in row 0, so capoAreaChanged and both create events clear
	 * agentiInitialized.
	 */
	private TelbetixTable agenti;
	
	private boolean agentiInitialized;
	
	private TelbetixTable promoters;
	
	private boolean promotersInitialized;
	
	
	private TelbetixTable capiArea;
	
	private boolean capiareaInitialized;
	
	private TelbetixTable types;
	
	private boolean typesInitialized;
	
	private TelbetixTable province;
	
	private boolean provinceInitialized;
	
	
	private TelbetixTable utenti;
	
	private boolean assegnatariInitialized;
	
	private TelbetixTable newScheduleItem;

	@Inject
	private UserController userController;
	
	@Inject
	@LoggedUser
	private User user;
	
	
	
	private Map<String,TelbetixObject> selection;
	
	
	
	public static enum Operation{NEW,MOD,DEL}
	
	public void onRowSelected() {
	}
	

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}
	
	

	public User getUser() {
		return user;
	}

	public void setUser(User newUser) {
		this.user = newUser;
	}


	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}



	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	/**
	 * Needs a current FacesContext with a view root, so every lookup that passes the language
	 * works only during a JSF request.
	 */
	private static Locale getLocale() {
		return FacesContext.getCurrentInstance().getViewRoot().getLocale();
	}


	public boolean isSearchRequired() {
		return searchRequired;
	}


	public void setSearchRequired(boolean searchRequired) {
		this.searchRequired = searchRequired;
	}



	public TelbetixTable getScheduleItem() {
		return scheduleItem;
	}



	public void setScheduleItem(TelbetixTable scheduleItem) {
		this.scheduleItem = scheduleItem;
	}



	/**
	 * Loads once per flag reset, filtered by the area head code of row 0; with no area head cell
	 * the facade gets "" as the filter.
	 */
	public TelbetixTable getAgenti() {
		if(!isAgentiInitialized()) {
			this.agenti = getGenericTelbetixFacade().getTelbetixTable(
					"agenti",
					getUser().getName(),
					getLocale().getLanguage(),
					getTelbetixCodeOrEmptyString(getScheduleItem().getRows().get(0).get(CAPO_AREA)));
			setAgentiInitialized(true);
		}
		return this.agenti;
	}



	public void setAgenti(TelbetixTable agenti) {
		this.agenti = agenti;
	}



	public boolean isAgentiInitialized() {
		return agentiInitialized;
	}



	public void setAgentiInitialized(boolean agentiInitialized) {
		this.agentiInitialized = agentiInitialized;
	}



	public UserController getUserController() {
		return userController;
	}



	public void setUserController(UserController userController) {
		this.userController = userController;
	}


	/**
	 * Turns a missing cell into "", so neither facade parameters nor save ever carry null.
	 */
	private String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		return null == telbetixObject ? "" : telbetixObject.getCodice();
	}


	/**
	 * Loaded on first call and kept for the session, since no method here clears
	 * capiareaInitialized.
	 */
	public TelbetixTable getCapiarea() {
		if(!isCapiareaInitialized()) {
			this.capiArea = getGenericTelbetixFacade().getTelbetixTable(
					"capiarea",
					getUser().getName(),
					getLocale().getLanguage());
			setCapiareaInitialized(true);
		}
		return this.capiArea;
	}

	
	
	/**
	 * Resetting the flag makes the next getAgenti reload for the new area head, and the agent cell
	 * is emptied; save then sends " COD5()" for that column.
	 */
	public void capoAreaChanged() {
		setAgentiInitialized(false);
		getScheduleItem().getRows().get(0).put(AGENTE, null);
		
	}
	
	
	/**
	 * Only the promoter cell is cleared; the promoter list is not filtered by agent, so it is not
	 * reloaded.
	 */
	public void agenteChanged() {
		getScheduleItem().getRows().get(0).put(PROMOTER, null);
		
	}

	public void setCapiarea(TelbetixTable capiarea) {
		this.capiArea = capiarea;
	}

	public boolean isCapiareaInitialized() {
		return capiareaInitialized;
	}

	public void setCapiareaInitialized(boolean capiareaInitialized) {
		this.capiareaInitialized = capiareaInitialized;
	}

	/**
	 * Same cache pattern as getCapiarea: one facade call per session unless the flag is reset from
	 * outside.
	 */
	public TelbetixTable getPromoters() {
		if(!isPromotersInitialized()) {
			this.promoters = getGenericTelbetixFacade().getTelbetixTable(
					"promoters",
					getUser().getName(),
					getLocale().getLanguage());
			setPromotersInitialized(true);
		}
		return this.promoters;
	}

	public void setPromoters(TelbetixTable promoters) {
		this.promoters = promoters;
	}

	public boolean isPromotersInitialized() {
		return promotersInitialized;
	}

	public void setPromotersInitialized(boolean promotersInitialized) {
		this.promotersInitialized = promotersInitialized;
	}

	public boolean isTypesInitialized() {
		return typesInitialized;
	}

	public void setTypesInitialized(boolean typesInitialized) {
		this.typesInitialized = typesInitialized;
	}

	/**
	 * Customer types, cached like promoters.
	 */
	public TelbetixTable getTypes() {
		if(!isTypesInitialized()) {
			this.types = getGenericTelbetixFacade().getTelbetixTable(
					"customer_types",
					getUser().getName(),
					getLocale().getLanguage());
			setTypesInitialized(true);
		}
		return this.types;
	}

	public void setTypes(TelbetixTable types) {
		this.types = types;
	}


	/**
	 * Provinces, cached like promoters.
	 */
	public TelbetixTable getProvince() {
		if(!isProvinceInitialized()) {
			this.province = getGenericTelbetixFacade().getTelbetixTable(
					"province",
					getUser().getName(),
					getLocale().getLanguage());
			setProvinceInitialized(true);
		}
		return this.province;
	}

	public void setProvince(TelbetixTable province) {
		this.province = province;
	}

	public boolean isProvinceInitialized() {
		return provinceInitialized;
	}

	public void setProvinceInitialized(boolean provinceInitialized) {
		this.provinceInitialized = provinceInitialized;
	}

	public TelbetixTable getUtenti() {
		// the flag is not set here, so the list is reloaded on every call
		if(!isAssegnatariInitialized()) {
			this.utenti = getGenericTelbetixFacade().getTelbetixTable(
					"utenti",
					getUser().getName(),
					getLocale().getLanguage());
		}
		return this.utenti;
	}

	public void setAssegnatari(TelbetixTable assegnatari) {
		this.utenti = assegnatari;
	}

	public boolean isAssegnatariInitialized() {
		return assegnatariInitialized;
	}

	public void setAssegnatariInitialized(boolean assegnatariInitialized) {
		this.assegnatariInitialized = assegnatariInitialized;
	}
	
	

	public TelbetixTable getNewScheduleItem() {
		return newScheduleItem;
	}

	
	/**
	 * Not cached: each call makes its own objects_list request with the column's canonical form.
	 */
	public TelbetixTable getTableElements(Column column) {
		return getGenericTelbetixFacade().getTelbetixTable("objects_list", column.getCanonicalForm());
		
	}
	
	/**
	 * Starts from the first row returned by init_schedule_item for the user and overwrites type,
	 * reason and category, so the facade must return at least one row. The class of the contact
	 * cell follows the category (parameter CLI for a customer), as isContact reads it.
	 */
	private TelbetixTable createNewScheduleItem(TelbetixObject category) {
		TelbetixTable newItem = getGenericTelbetixFacade().getTelbetixTable("init_schedule_item", getUser().getName());
		Map<String, TelbetixObject> row = newItem.getRows().get(0);
		// Fixed type and reason codes replace whatever init_schedule_item put in these cells.
		row.put(TIPO, new TelbetixObject("TA;P5D;S01"));
		row.put(CAUSALE, new TelbetixObject("TA;P5EX1;X01"));
		row.put(CATEGORIA, category);		
		// The contact cell returned by init_schedule_item must exist, or this throws a
		// NullPointerException.
		row.get(CONTATTO).setTelbetixClass(new TelbetixClass("CN", "CLI".equals(category.getCodice()) ? "CLI" : ""));
		return newItem;
	}
	
	private TelbetixTable createNewContactVisit() {
		return createNewScheduleItem(new TelbetixObject("TA;P5FX1;CON"));
	}
	
	private TelbetixTable createNewCustomerVisit() {
		return createNewScheduleItem(new TelbetixObject("TA;P5FX1;CLI"));
	}
	
	/**
	 * The search function is picked on the first load from the contact cell's class; later class
	 * changes have no effect until the flag is reset.
	 */
	public TelbetixTable getContactsOrCustomers() {
		if(!isContactsOrCustomerInitialized()) {
			String funName = isContact() ? "search_contacts" : "search_customers";
			contactsOrCustomer = getGenericTelbetixFacade().getTelbetixTable(funName, getUser().getName());
			setContactsOrCustomerInitialized(true);
		}
		return contactsOrCustomer;
	}

	
	/**
	 * A blank parameter after trimming means a contact: class ("CN","") gives true, class
	 * ("CN","CLI") gives false. The contact cell and its class must both be non-null.
	 */
	private boolean isContact() {
		return getScheduleItem().getRows().get(0).get(CONTATTO).getTelbetixClass().getParametro().trim().isEmpty();
	}
	
	/**
	 * Case-insensitive substring match on code or description, using the view locale. An empty
	 * query matches every row, and the result keeps the search table's order.
	 */
	public List<TelbetixObject> complete(String query) {
		List<TelbetixObject> result = new LinkedList<>();
		TelbetixTable telbetixTable = getContactsOrCustomers();
		boolean isContact = isContact();
		for (Map<String,TelbetixObject> row: telbetixTable.getRows()) {
			String codice = row.get(CODE_COLUM).getCodice();
			// The description is also read through getCodice of its cell.
			String descrizione = row.get(DESC_COLUM).getCodice();
			if(codice.toUpperCase(getLocale()).contains(query.toUpperCase(getLocale())) ||
				descrizione.toUpperCase(getLocale()).contains(query.toUpperCase(getLocale()))) {
				
				// Each suggestion gets the same class parameter that isContact reads, so choosing
				// one keeps the contact cell's class consistent with the search used.
				TelbetixClass telbetixClass = isContact? new TelbetixClass("CN", "") : new TelbetixClass("CN", "CLI");
				TelbetixObject object = new TelbetixObject();
				object.setTelbetixClass(telbetixClass);
				object.setCodice(codice);
				object.setTesto(descrizione);
				result.add(object);
				
			}
		}
		return result;
	}
	
	public void listener(){
	}
	
	/**
	 * The search and agent caches are cleared before the item is replaced, so the next completion
	 * runs the search that matches the new category and the agents follow the new item's area head.
	 */
	public void onCreateContactVisit(@Observes CreateContactVisit createScheduleItem) {
		setContactsOrCustomerInitialized(false);
		setAgentiInitialized(false);
		setScheduleItem(createNewContactVisit());
	}
	
	/**
	 * Same reset order as onCreateContactVisit, but the new item carries the customer category, so
	 * the next search runs search_customers.
	 */
	public void onCreateCustomerVisit(@Observes CreateCustomerVisit createScheduleItem) {
		setContactsOrCustomerInitialized(false);
		setAgentiInitialized(false);
		setScheduleItem(createNewCustomerVisit());
	}

	public Operation getOperation() {
		return operation;
	}
	
	
	/**
	 * Sends every column of row 0 in one string; the redirect happens only when isOK passes,
	 * otherwise the user stays on the page and sees the message of each reply row.
	 */
	public void save() throws IOException {
		// Built in column order; a cell J$NREV holding "7" adds " NREV(7)", and an empty or
		// missing cell adds " NREV()".
		String params = "";
		Map<String, TelbetixObject> mapValues = getScheduleItem().getRows().get(0);
		for(Column c: getScheduleItem().getColumns()) {
			String value = getTelbetixCodeOrEmptyString(mapValues.get(c.getCode()));
			// column code without its two-character prefix, followed by the value in parentheses
			params += " " + c.getCode().substring(2)+"("+value+")";
		}
		TelbetixTable table = getGenericTelbetixFacade().getTelbetixTable("save_event", params);
		// The redirect path is built from the request's context path.
		if(isOK(table)) {
			ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) externalContext.getRequest(); 
			externalContext.redirect(request.getContextPath() + "/views/protected/schedule.jsf");
		} else {
			// Each reply row becomes one error message with the same summary and detail. An empty
			// reply fails isOK but adds no message.
			for (Map<String, TelbetixObject> row : table.getRows()) {
				String m = row.get(CAMPO_MESSAGGIO).getCodice();
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, m, m));
			}
		}
	}

	/**
	 * Passes only when the first reply row has J$CAMP equal to FINE after trimming and a blank
	 * J$ERRO; an empty table returns false before either cell is read.
	 */
	private boolean isOK(TelbetixTable table) {
		return !table.getRows().isEmpty() &&
				table.getRows().get(0).get(CAMPO_ERRORE).getCodice().trim().equals(ESITO_GLOBALE) &&
				table.getRows().get(0).get(CODICE_ERRORE).getCodice().trim().isEmpty();
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}


	public boolean isContactsOrCustomerInitialized() {
		return contactsOrCustomerInitialized;
	}


	public void setContactsOrCustomerInitialized(boolean contactsOrCustomerInitialized) {
		this.contactsOrCustomerInitialized = contactsOrCustomerInitialized;
	}

}
