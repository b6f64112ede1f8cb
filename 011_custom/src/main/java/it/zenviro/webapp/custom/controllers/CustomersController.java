/*
 * Session-scoped JSF bean behind a customer search page: it holds the search filters, runs the
 * customer query through GenericTelbetixFacade and caches each result table next to an initialized
 * flag. search() only raises a flag, and the next getData() call sends fifteen positional inputs
 * and clears the flag, so the query runs once per search rather than on every render. Filter lists
 * for area managers, agents, promoters, provinces and states load lazily, and changing the area
 * manager or agent clears the filters that depend on it. Selecting a row resets the detail caches
 * and, when the current view is not the customers page, fires a CustomerSelection event and
 * returns callback parameters to the client.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.CustomerSearchParams;
import it.zenviro.webapp.custom.controllers.helper.CustomerSelection;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Named
@SessionScoped
public class CustomersController implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compared with the current view id in setSelection to decide whether the selection was made
	 * on the customers page itself or on another page.
	 */
	private static final String VIEW_ID = "/views/protected/customers.xhtml";
	private static final String DIALOG_NAME = "dialogName";
	private static final String YYYYMMDD = "yyyyMMdd";
	/**
	 * Key of the row entry holding the customer object; its canonical form is the input of the
	 * detail queries, and the object itself is carried by CustomerSelection.
	 */
	private static final String CUSTOMER_FIELD = "J$CRAG";

	@Inject
	private MessageBundleHelper messageBundleHelper;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Last customer search result; replaced only when getData runs with searchRequired set, and
	 * null until the first search or after resetData.
	 */
	private TelbetixTable data;

	private TelbetixTable customerDetails;
	/**
	 * Each xxxInitialized flag marks its table as loaded; clearing the flag makes the next getter
	 * call query again even if the table field still holds a value.
	 */
	private boolean customerDetailsInitialized;

	private CustomerSearchParams customerSearchParams;

	@Inject
	private Event<CustomerSelection> customerSelectionEvent;

	private boolean searchRequired;

	private TelbetixTable dataDetails;
	private boolean dataDetailsInitialized;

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

	private TelbetixTable stati;
	private boolean statiInitialized;

	@Inject
	private UserController userController;

	@Inject
	@LoggedUser
	private User sam2User;

	/**
	 * Row chosen in the results table, keyed by column name; the detail getters read the customer
	 * object from it.
	 */
	private Map<String, TelbetixObject> selection;

	private Map<String, TelbetixObject> rowSelection;

	/**
	 * Seeds the filters from the first row of the logged user's data, so a search starts
	 * restricted to the user's own area manager, agent and promoter codes; a missing or blank code
	 * becomes null, meaning no filter.
	 */
	@PostConstruct
	private void init() {
		// Needs the user data table to have at least one row, otherwise get(0) throws.
		Map<String, TelbetixObject> row = getUserController().getUserData().getRows().get(0);

		customerSearchParams = new CustomerSearchParams();
		// The three area-manager calls each overwrite the previous value, including with null, so
		// the J$CAAP entry decides the final area-manager filter.
		customerSearchParams.setCapoArea(isEmpty(row.get("J$DIRE")) ? null : row.get("J$DIRE"));
		customerSearchParams.setCapoArea(isEmpty(row.get("J$DCOM")) ? null : row.get("J$DCOM"));
		customerSearchParams.setCapoArea(isEmpty(row.get("J$CAAP")) ? null : row.get("J$CAAP"));
		customerSearchParams.setAgente(isEmpty(row.get("J$AGEN")) ? null : row.get("J$AGEN"));
		customerSearchParams.setPromoter(isEmpty(row.get("J$PROM")) ? null : row.get("J$PROM"));
	}

	public TelbetixTable getData() {

		final TelbetixObjectFormatter telbetixObjectFormatter = new TelbetixObjectFormatter();

		// Reads the flag set by search(); without this check every render would query the back
		// end.
		if (isSearchRequired()) {
			final SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD);

			final CustomerSearchParams params = getCustomerSearchParams();
			// Inputs are positional, in the order of the trailing comments; a missing filter is
			// sent as an empty string, for instance a null agent gives "" at position 04, and the
			// two boolean filters are sent as "1" or "".
			data = getGenericTelbetixFacade().getTelbetixTable("customers", new String[] { getUser().getName(), // 01 (user)
					getTelbetixCodeOrEmptyString(params.getCapoArea()), // 02 Area manager
					telbetixObjectFormatter.bigDecimalToStringForInput(params.getFido()), // 03 Credit
					getTelbetixCodeOrEmptyString(params.getAgente()), // 04 Agent
					telbetixObjectFormatter.bigDecimalToStringForInput(params.getScaduto()), // 05 Overdue
					getTelbetixCodeOrEmptyString(params.getPromoter()), // 06 Promoter
					getTelbetixCodeOrEmptyString(params.getTipo()), // 07 Type
					n2esAndToUpper(params.getRagioneSociale()), // 08 Company name
					getTelbetixCodeOrEmptyString(params.getProvincia()), // 09 Province
					formatOrEmpty(params.getAppuntamentoDal(), sdf), // 10 Appt. from
					formatOrEmpty(params.getAppuntamentoAl(), sdf), // 11 Appt. to
					params.isInAttesaDoc() ? "1" : "", // 12 Doc. pending
					getLocale().getLanguage(), // 13 Language
					params.isOnlyCustomers() ? "1" : "", // 14 Customers only
					getTelbetixCodeOrEmptyString(params.getStato()) // 15 State
			});
			// Clearing the flag makes later getData calls, in this request and later renders,
			// return the cached table until search() is called again.
			setSearchRequired(false);
		}
		return data;
	}

	/**
	 * Uses the yyyyMMdd pattern, so day 5 of month 3 gives the four-digit year followed by 0305;
	 * null gives an empty string.
	 */
	private static String formatOrEmpty(Date date, SimpleDateFormat sdf) {
		return null == date ? "" : sdf.format(date);
	}

	public void onRowSelected() {
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * Drops the search result and the data-details and agent caches; getData keeps returning null
	 * until search() is called again.
	 */
	public void resetData() {
		data = null;
		setDataDetailsInitialized(false);
		setAgenti(null);
		setAgentiInitialized(false);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	public void rowSelectListener() {

	}

	public void setRowSelection(Map<String, TelbetixObject> rowSelection) {
		this.rowSelection = rowSelection;
	}

	/**
	 * Clears both detail caches first, so getDataDetails and getCustomerDetails fetch again for
	 * the new row.
	 */
	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
		setDataDetailsInitialized(false);
		setDataDetails(null);
		setCustomerDetailsInitialized(false);
		setCustomerDetails(null);

		// Needs a current FacesContext with a view root; outside a JSF request this throws.
		boolean customersPage = VIEW_ID.equals(FacesContext.getCurrentInstance().getViewRoot().getViewId());

		// Off the customers page the selection is broadcast to CDI observers, and the client
		// callback receives registered=true plus the dialogName attribute of the component that
		// triggered the call; here selection must be non-null.
		if (!customersPage) {
			CustomerSelection customerSelection = new CustomerSelection();
			customerSelection.setCustomerId(selection.get(CUSTOMER_FIELD));
			getCustomerSelectionEvent().fire(customerSelection);
			RequestContext context = RequestContext.getCurrentInstance();
			context.addCallbackParam("registered", Boolean.TRUE);

			// retrieve dialogName
			UIComponent component = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
			// Null when the triggering component has no dialogName attribute, and that null is
			// passed on as the callback value.
			String dialogName = (String)component.getAttributes().get(DIALOG_NAME);

			context.addCallbackParam(DIALOG_NAME, dialogName);
		}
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

	/**
	 * Locale of the current view, used both for the language input of the queries and for
	 * upper-casing the company name.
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

	/**
	 * Null becomes "", otherwise the text is upper-cased with the view locale, e.g. "abc srl"
	 * becomes "ABC SRL".
	 */
	private static String n2esAndToUpper(String s) {
		return null == s ? "" : s.toUpperCase(getLocale());
	}

	/**
	 * Only marks the search as pending; the query runs in the next getData call.
	 */
	public void search() {
		setSearchRequired(true);
	}

	public CustomerSearchParams getCustomerSearchParams() {
		return customerSearchParams;
	}

	public void setCustomerSearchParams(CustomerSearchParams customerSearchParams) {
		this.customerSearchParams = customerSearchParams;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	/**
	 * Loaded once per selection, because setSelection clears the flag; needs a selection holding a
	 * J$CRAG entry, else get or getCanonicalForm throws.
	 */
	public TelbetixTable getDataDetails() {
		if (!isDataDetailsInitialized()) {
			Map<String, TelbetixObject> rowSelected = getSelection();
			dataDetails = getGenericTelbetixFacade().getTelbetixTable("data_details", new String[] {
					rowSelected.get(CUSTOMER_FIELD).getCanonicalForm()
			});
			setDataDetailsInitialized(true);
		}
		return dataDetails;
	}

	public void setDataDetails(TelbetixTable dataDetails) {
		this.dataDetails = dataDetails;
	}

	public boolean isDataDetailsInitialized() {
		return dataDetailsInitialized;
	}

	public void setDataDetailsInitialized(boolean dataDetailsInitialized) {
		this.dataDetailsInitialized = dataDetailsInitialized;
	}

	/**
	 * The agent list depends on the chosen area manager (third input), so capoareaChanged and
	 * resetData clear its flag to force a reload.
	 */
	public TelbetixTable getAgenti() {
		if (!isAgentiInitialized()) {
			agenti = getGenericTelbetixFacade().getTelbetixTable("agenti", new String[] {
					getUser().getName(), getLocale().getLanguage(), getTelbetixCodeOrEmptyString(getCustomerSearchParams().getCapoArea())
			});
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
	 * Null becomes "", otherwise the object's code is returned.
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {

		return null == telbetixObject ? "" : telbetixObject.getCodice();
	}

	/**
	 * Loaded on the first call and reused until setCapiareaInitialized(false) is called;
	 * promoters, provinces and states follow the same pattern.
	 */
	public TelbetixTable getCapiarea() {
		if (!isCapiareaInitialized()) {
			capiarea = getGenericTelbetixFacade().getTelbetixTable("capiarea", new String[] { getUser().getName(), getLocale().getLanguage()	});
			setCapiareaInitialized(true);
		}
		return capiarea;
	}

	/**
	 * The chosen agent may not belong to the new area manager, so the agent filter is cleared and
	 * the agent list reloads on the next getAgenti.
	 */
	public void capoareaChanged() {
		// reset other fields
		setAgentiInitialized(false);
		getCustomerSearchParams().setAgente(null);
	}

	/**
	 * Clears the promoter filter when the agent changes; the cached promoter list is left as it
	 * is.
	 */
	public void agenteChanged() {
		getCustomerSearchParams().setPromoter(null);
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

	public TelbetixTable getPromoters() {
		if (!isPromotersInitialized()) {
			promoters = getGenericTelbetixFacade().getTelbetixTable("promoters", new String[] { getUser().getName(), getLocale().getLanguage()	});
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
	 * Queries on every call without checking typesInitialized; the types field only keeps the last
	 * result.
	 */
	public TelbetixTable getTypes() {
		types = getGenericTelbetixFacade().getTelbetixTable("customer_types", new String[] { getUser().getName(), getLocale().getLanguage()	});
		return types;
	}

	public void setTypes(TelbetixTable types) {
		this.types = types;
	}

	/**
	 * Null and codes made only of whitespace count as empty; an object whose code is null would
	 * throw here.
	 */
	private static boolean isEmpty(TelbetixObject telbetixObject) {
		return null == telbetixObject || telbetixObject.getCodice().trim().isEmpty();
	}

	public TelbetixTable getProvince() {
		if (!isProvinceInitialized()) {
			province = getGenericTelbetixFacade().getTelbetixTable("province", new String[] { getUser().getName(), getLocale().getLanguage()	});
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

	public TelbetixTable getStati() {
		if (!isStatiInitialized()) {
			stati = getGenericTelbetixFacade().getTelbetixTable("stati", new String[] { getUser().getName(), getLocale().getLanguage()	});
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

	/**
	 * Same lazy pattern and preconditions as getDataDetails, against the customer_details query.
	 */
	public TelbetixTable getCustomerDetails() {
		if (!isCustomerDetailsInitialized()) {
			Map<String, TelbetixObject> rowSelected = getSelection();
			customerDetails = getGenericTelbetixFacade().getTelbetixTable("customer_details", new String[] {
					rowSelected.get(CUSTOMER_FIELD).getCanonicalForm()
			});
			setCustomerDetailsInitialized(true);
		}
		return customerDetails;
	}

	public void setCustomerDetails(TelbetixTable customerDetails) {
		this.customerDetails = customerDetails;
	}

	public boolean isCustomerDetailsInitialized() {
		return customerDetailsInitialized;
	}

	public void setCustomerDetailsInitialized(boolean customerDetailsInitialized) {
		this.customerDetailsInitialized = customerDetailsInitialized;
	}

	public Map<String, TelbetixObject> getRowSelection() {
		return rowSelection;
	}

	public Event<CustomerSelection> getCustomerSelectionEvent() {
		return customerSelectionEvent;
	}

	public void setCustomerSelectionEvent(Event<CustomerSelection> customerSelectionEvent) {
		this.customerSelectionEvent = customerSelectionEvent;
	}

}
