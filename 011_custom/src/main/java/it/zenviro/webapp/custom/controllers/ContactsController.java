/*
 * Session-scoped controller behind a contact search grid. It keeps the search criteria, turns them
 * into a filter string, asks the generic facade for the "contacts" table, and fires CDI events
 * when a contact is picked or a new one is requested. In init, the criteria are prefilled from the
 * first row of the logged user's data. Results are computed lazily: search() raises the
 * searchRequired flag, and the next getData() call queries once, stores the table and clears the
 * flag. Drop-down lookups for areas, agents, promoters, provinces and states are loaded on first
 * access and kept behind per-table initialized flags.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.ContactSearchParams;
import it.zenviro.webapp.custom.controllers.helper.ContactSelection;
import it.zenviro.webapp.custom.controllers.helper.CreateContact;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Handles the Contact grid interaction
 *
 */
@Named
@SessionScoped
public class ContactsController implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Produces fixed-width, year-first strings, so comparing them as text in the CNDPV bounds
	 * gives chronological order.
	 */
	private static final String YYYYMMDD = "yyyyMMdd";
	
	@Inject private MessageBundleHelper messageBundleHelper;
	@Inject private GenericTelbetixFacade genericTelbetixFacade;
	/**
	 * The last search result, reused by getData until search() requests a new query or
	 * resetData/setData replace it.
	 */
	private TelbetixTable data;
	private ContactSearchParams contactSearchParams;
	/**
	 * Starts false and data starts null, so getData returns null until search() has been called.
	 */
	private boolean searchRequired;
	private TelbetixTable agenti;
	private boolean agentiInitialized;
	private TelbetixTable promoters;
	private boolean promotersInitialized;
	private TelbetixTable capiarea;
	private boolean capiareaInitialized;
	private TelbetixTable types;
	private boolean typesInitialized;
	private TelbetixTable province;
	private boolean provinceInitialized;
	private TelbetixTable assegnatari;
	private boolean assegnatariInitialized;
	private TelbetixTable stati;
	private boolean statiInitialized;
	@Inject private Event<CreateContact> createContactEvent;
	@Inject private Event<ContactSelection> contactSelectionEvent;
	@Inject private UserController userController;
	@Inject @LoggedUser private User user; 
	/**
	 * The grid row currently selected; search() and resetData() clear it.
	 */
	private Map<String, TelbetixObject> selection;

	/**
	 * Runs after injection and reads row 0 of the user data, so that table must have at least one
	 * row or get(0) throws. Entries with a missing or blank code become null, so they add no
	 * filter clause.
	 */
	@PostConstruct private void init(){
		Map<String, TelbetixObject> userData = getUserController().getUserData().getRows().get(0);
		contactSearchParams = new ContactSearchParams();
		contactSearchParams.setCapoArea(isEmpty(userData.get("J$DIRE"))?null:userData.get("J$DIRE"));
		contactSearchParams.setCapoArea(isEmpty(userData.get("J$DCOM"))?null:userData.get("J$DCOM"));
		contactSearchParams.setCapoArea(isEmpty(userData.get("J$CAAP"))?null:userData.get("J$CAAP"));
		contactSearchParams.setAgente(isEmpty(userData.get("J$AGEN"))?null:userData.get("J$AGEN"));
		contactSearchParams.setPromoter(isEmpty(userData.get("J$PROM"))?null:userData.get("J$PROM"));
	}
	
	/**
	 * Only fires a fresh CreateContact event; this controller's state is left unchanged.
	 */
	public void createContact(){
		getCreateContactEvent().fire(new CreateContact());
	}
	
	public javax.enterprise.event.Event<ContactSelection> getContactSelectionEvent() {
		return contactSelectionEvent;
	}

	public void setContactSelectionEvent(
			javax.enterprise.event.Event<ContactSelection> contactSelectionEvent) {
		this.contactSelectionEvent = contactSelectionEvent;
	}

	/**
	 * Each clause begins with " AND " and is appended in a fixed order. String values pass through
	 * escapeSqlLiteral before being placed inside quotes.
	 */
	public TelbetixTable getData() {
		if(isSearchRequired()){
			SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD);
			ContactSearchParams params = getContactSearchParams();
			String query = "";
			// Prefix match on the code, e.g. "C01" gives " AND CNCLI like 'C01%'". The emptiness
			// test trims, but the clause uses the code as entered.
			if(!toUpperOrEmpty(params.getCode()).trim().isEmpty()){
				query += " AND CNCLI like '"+escapeSqlLiteral(params.getCode())+"%'";
			}
			// Upper-cased in the view locale, trimmed, and compared to UPPER(CNRSC), so case is
			// ignored, e.g. " abc " gives " AND UPPER(CNRSC) like 'ABC%'".
			if(!toUpperOrEmpty(params.getRagioneSociale()).trim().isEmpty()){
				query += " AND UPPER(CNRSC) like '"+escapeSqlLiteral(toUpperOrEmpty(params.getRagioneSociale()).trim())+"%'";
			}
			// Lookup criteria match exactly on the object's code. A null object yields "", which
			// adds no clause.
			if(!getTelbetixCodeOrEmptyString(params.getTipo()).trim().isEmpty()){
				query += " AND CNCAT = '"+escapeSqlLiteral(getTelbetixCodeOrEmptyString(params.getTipo()))+"'";
			}
			if(!getTelbetixCodeOrEmptyString(params.getPromoter()).trim().isEmpty()){
				query += " AND CNPRM = '"+escapeSqlLiteral(getTelbetixCodeOrEmptyString(params.getPromoter()))+"'";
			}
			if(!getTelbetixCodeOrEmptyString(params.getAgente()).trim().isEmpty()){
				query += " AND CNCA1 = '"+escapeSqlLiteral(getTelbetixCodeOrEmptyString(params.getAgente()))+"'";
			}
			if(!getTelbetixCodeOrEmptyString(params.getCapoArea()).trim().isEmpty()){
				query += " AND CNARE = '"+escapeSqlLiteral(getTelbetixCodeOrEmptyString(params.getCapoArea()))+"'";
			}
			// Missing bounds fall back to "00000000" and "99999999". The two range clauses are
			// therefore always appended, and an open end accepts any yyyyMMdd value.
			String dataFrom = null==params.getAppuntamentoDal()?"00000000":sdf.format(params.getAppuntamentoDal());
			String dataTo = null==params.getAppuntamentoAl()?"99999999":sdf.format(params.getAppuntamentoAl());
			query += " AND CNDPV >= '"+dataFrom+"'";
			query += " AND CNDPV <= '"+dataTo+"'";
	
			// Each flag is sent as "1" when set and "" otherwise, followed by the state code (""
			// when none) and the filter. Clearing the flag afterwards lets later renders reuse
			// data without querying again.
			data = getGenericTelbetixFacade().getTelbetixTable("contacts", getUser().getName(), getLocale().getLanguage(), !params.isInAttesaDoc()?"":"1",!params.isVisitaDaFissare()?"":"1", getTelbetixCodeOrEmptyString(params.getStato()), query);
			setSearchRequired(false);
		}
		return data;
	}

	public void onRowSelected(){
		
	}
	
	/**
	 * Null-safe upper-casing that uses getLocale, so it needs a current FacesContext.
	 */
	private static String toUpperOrEmpty(String text){
		return null == text?"":text.toUpperCase(getLocale());
	}

	// doubles single quotes so a value cannot close the SQL literal
	private static String escapeSqlLiteral(String text){
		return text.replace("'", "''");
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}
	
	/**
	 * Drops the result, the selection and the agent list, which reloads on the next getAgenti.
	 * Other lookup caches are kept. searchRequired is untouched, so getData returns null until the
	 * next search unless one is already pending.
	 */
	public void resetData(){
		this.data = null;
		setSelection(null);
		//agenti buffer reset
		setAgenti(null);
		setAgentiInitialized(false);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}
	
	public void rowSelectListener(){
		
	}

	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}
	
	/**
	 * The event carries the row's J$CRAG entry as the contact id, or null when row is null.
	 */
	public void selectContact(Map<String, TelbetixObject> row){
		ContactSelection contactSelection = new ContactSelection();
		contactSelection.setContactId(null == row?null:row.get("J$CRAG"));
		getContactSelectionEvent().fire(contactSelection);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
	
	/**
	 * Reads the view root of the current FacesContext. This works only while a JSF request is
	 * being processed, since getCurrentInstance returns null otherwise.
	 */
	private static Locale getLocale(){
		return FacesContext.getCurrentInstance().getViewRoot().getLocale();
	}

	public boolean isSearchRequired() {
		return searchRequired;
	}

	public void setSearchRequired(boolean searchRequired) {
		this.searchRequired = searchRequired;
	}
	
	/**
	 * The query itself runs on the next getData call. The selection is cleared because the old row
	 * may not be in the new result.
	 */
	public void search(){
		setSearchRequired(true);
		setSelection(null);
	}

	public ContactSearchParams getContactSearchParams() {
		return contactSearchParams;
	}

	public void setContactSearchParams(ContactSearchParams contactSearchParams) {
		this.contactSearchParams = contactSearchParams;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	/**
	 * Loaded once and filtered by the chosen area's code, or "" when none is chosen.
	 * capoareaChanged and resetData clear the flag, so the next call reloads with the current
	 * area.
	 */
	public TelbetixTable getAgenti() {
		if(!isAgentiInitialized()){
			this.agenti = getGenericTelbetixFacade().getTelbetixTable("agenti",getUser().getName(), getLocale().getLanguage(), getTelbetixCodeOrEmptyString(getContactSearchParams().getCapoArea()));
			setAgentiInitialized(true);
		}
		return agenti;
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
	 * Returns "" for a null object, so callers can test with trim().isEmpty() without a null
	 * check.
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject){
		return null == telbetixObject?"":telbetixObject.getCodice();
	}

	/**
	 * Loaded once per session with no filter beyond user and language.
	 */
	public TelbetixTable getCapiarea() {
		if(!isCapiareaInitialized()){
			this.capiarea = getGenericTelbetixFacade().getTelbetixTable("capiarea",getUser().getName(), getLocale().getLanguage());
			setCapiareaInitialized(true);
		}
		return capiarea;
	}

	/**
	 * The chosen agent came from the previous area's list, so it is cleared along with the cached
	 * list.
	 */
	public void capoareaChanged(){
		setAgentiInitialized(false);
		getContactSearchParams().setAgente(null);
	}
	
	/**
	 * Clears only the chosen promoter. getPromoters takes no agent filter, so its list is not
	 * reloaded.
	 */
	public void agenteChanged(){
		getContactSearchParams().setPromoter(null);
	}
	
	public void setCapiarea(TelbetixTable capiarea) {
		this.capiarea = capiarea;
	}

	public boolean isCapiareaInitialized() {
		return capiareaInitialized;
	}

	public void setCapiareaInitialized(boolean capiareaInitialized) {
		this.capiareaInitialized = capiareaInitialized;
	}

	/**
	 * Loaded once per session, with no area or agent filter.
	 */
	public TelbetixTable getPromoters() {
		if(!isPromotersInitialized()){
			this.promoters = getGenericTelbetixFacade().getTelbetixTable("promoters",getUser().getName(), getLocale().getLanguage());
			setPromotersInitialized(true);
		}
		return promoters;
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
	 * Unlike the other lookups, this one queries the facade on every call and overwrites types.
	 * typesInitialized is not read here.
	 */
	public TelbetixTable getTypes() {
		this.types = getGenericTelbetixFacade().getTelbetixTable("contact_types",getUser().getName(), getLocale().getLanguage());
		return types;
	}

	public void setTypes(TelbetixTable types) {
		this.types = types;
	}
	
	private static boolean isEmpty(TelbetixObject telbetixObject){
		return null == telbetixObject || telbetixObject.getCodice().trim().isEmpty();
	}
	
	/**
	 * Loaded once per session, then served from the province field.
	 */
	public TelbetixTable getProvince() {
		if(!isProvinceInitialized()){
			province = getGenericTelbetixFacade().getTelbetixTable("province", getUser().getName(), getLocale().getLanguage());
			setProvinceInitialized(true);
		}
		return province;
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

	/**
	 * Loads the "utenti" table whenever assegnatariInitialized is false. Nothing in this class
	 * sets that flag to true, so each call queries unless setAssegnatariInitialized(true) is
	 * called.
	 */
	public TelbetixTable getAssegnatari() {
		if(!isAssegnatariInitialized()){
			this.assegnatari = getGenericTelbetixFacade().getTelbetixTable("utenti",getUser().getName(), getLocale().getLanguage());
		}
		return assegnatari;
	}

	public void setAssegnatari(TelbetixTable assegnatari) {
		this.assegnatari = assegnatari;
	}

	public boolean isAssegnatariInitialized() {
		return assegnatariInitialized;
	}

	public void setAssegnatariInitialized(boolean assegnatariInitialized) {
		this.assegnatariInitialized = assegnatariInitialized;
	}
	
	/**
	 * Loaded once per session. The chosen state's code is what getData passes to the contacts
	 * query.
	 */
	public TelbetixTable getStati() {
		if(!isStatiInitialized()){
			stati = getGenericTelbetixFacade().getTelbetixTable("stati", getUser().getName(), getLocale().getLanguage());
			setStatiInitialized(true);
		}
		return stati;
	}

	public void setStati(TelbetixTable stati) {
		this.stati = stati;
	}

	public boolean isStatiInitialized() {
		return statiInitialized;
	}

	public void setStatiInitialized(boolean statiInitialized) {
		this.statiInitialized = statiInitialized;
	}

	public Event<CreateContact> getCreateContactEvent() {
		return createContactEvent;
	}

	public void setCreateContactEvent(Event<CreateContact> createContactEvent) {
		this.createContactEvent = createContactEvent;
	}
	
}
