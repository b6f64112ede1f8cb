/*
 * Session-scoped backing bean for the RAT list. It holds the search parameters and the selected
 * row, runs the "rats" query lazily, loads the "status" and "jobs" lookup tables once each, and
 * deletes RATs through the "delete_rat" call. search(), removeRAT() or a RATsChanged event only
 * set searchRequired. The next getData call runs the query and clears the flag, and later calls
 * reuse the cached table. User choices are not acted on here; they are passed on as CDI events:
 * CreateRAT, RATSelection, RATSelectionForPDF and RATSelectionForConfirm.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.controllers.helper.CreateRAT;
import it.zenviro.webapp.custom.controllers.helper.RATSearchParams;
import it.zenviro.webapp.custom.controllers.helper.RATSelection;
import it.zenviro.webapp.custom.controllers.helper.RATSelectionForConfirm;
import it.zenviro.webapp.custom.controllers.helper.RATSelectionForPDF;
import it.zenviro.webapp.custom.controllers.helper.RATsChanged;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class RATsController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Pattern for both date bounds of the search; getData builds a new SimpleDateFormat from it
	 * each time it queries.
	 */
	private final static String yyyyMMdd = "yyyyMMdd";

	/*
	 * Parametri di ricerca dei RAT.
	 */
	private RATSearchParams searchParams;

	@Inject
	private Event<CreateRAT> createRATEvent;
	@Inject
	private Event<RATSelectionForPDF> RATSelectionForPDFEvent;
	@Inject
	private Event<RATSelectionForConfirm> RATSelectionForConfirmEvent;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	/**
	 * False when the bean is created, so getData returns null until search() or a change event
	 * sets it.
	 */
	private boolean searchRequired;

	private TelbetixObject ratCodeForPDF;

	private TelbetixObject ratCodeForConfirm;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Last result of the "rats" query, returned unchanged by getData until searchRequired is set
	 * again.
	 */
	private TelbetixTable data;

	@Inject
	@LoggedUser
	private User user;

	/*
	 * Riga selezionata nella tabella dei RAT.
	 */
	private Map<String, TelbetixObject> selection;

	/*
	 * Evento utilizzato per impostare il RAT selezionato
	 */
	@Inject
	private Event<RATSelection> RATSelectionEvent;

	private TelbetixTable status;

	/**
	 * Once true, getStatus stops querying; setting it back to false makes the next getStatus
	 * reload the table.
	 */
	private boolean statusInitialized;

	private TelbetixTable jobs;

	private boolean jobsInitialized;

	public TelbetixTable getData() {

		// Se searchRequired forza la ricerca
		if (isSearchRequired()) {
			SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd);

			RATSearchParams sps = getSearchParams();

			// Parameters in order are user id, from date, to date, job code and status code. A
			// missing from becomes "00000000" and a missing to "99999999", which sort before and
			// after any yyyyMMdd value; a missing job or status becomes "".
			data = getGenericTelbetixFacade().getTelbetixTable("rats",
					new String[] { getUser().getInternalId(),
							sps.getFrom() == null ? "00000000" : sdf.format(sps.getFrom()),
							sps.getTo() == null ? "99999999" : sdf.format(sps.getTo()),
							getTelbetixCodeOrEmptyString(sps.getJobs()), getTelbetixCodeOrEmptyString(sps.getStatus()) });

			/*
			 * La searchRequired deve stare qui che data fire viene richiamata piu di una
			 * volta quindi deve essere qui in modo da forzare la richiesta al db
			 */
			setSearchRequired(false);
		}

		return data;
	}

	@PostConstruct
	private void init() {

		// Gives getData a parameter object to read before the user has set any criteria.
		searchParams = new RATSearchParams();

	}

	public void onRowSelected() {
		/*
		 * per ora vuota: serve solo a ricevere l'evento generato dalla selezione di
		 * una riga
		 */

	}

	/**
	 * Runs whenever a RATsChanged event is fired; dropping the cached table and setting the flag
	 * makes the next getData query again.
	 */
	public void onRATsChanged(@Observes RATsChanged changed) {
		setSearchRequired(true);
		setData(null);
	}
	// getters and setters

	/**
	 * @return the rATSelectionEvent
	 */
	public Event<RATSelection> getRATSelectionEvent() {
		return RATSelectionEvent;
	}

	/**
	 * @param ratSelectionEvent the rATSelectionEvent to set
	 */
	public void setRATSelectionEvent(Event<RATSelection> ratSelectionEvent) {
		RATSelectionEvent = ratSelectionEvent;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	public void resetData() {
		// The flag is left as it is, so unless a search is already pending, getData returns null
		// afterwards until search() or a change event.
		setData(null);
		setSelection(null);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}

	public AppUser getUser() {
		return (AppUser) user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	public void search() {
		setSearchRequired(true);
		/*
		 * Ripulisce la selezione per evitare di lasciare record selezionati da una
		 * ricerca precedente dato che la selection fa riferimento alla TelbetixTable che
		 * al momento della ricerca viene rigenerata
		 */
		setSelection(null);

	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public boolean isSearchRequired() {
		return searchRequired;
	}

	public void setSearchRequired(boolean searchRequired) {
		this.searchRequired = searchRequired;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	public RATSearchParams getSearchParams() {
		return searchParams;
	}

	public void setSearchParams(RATSearchParams searchParams) {
		this.searchParams = searchParams;
	}

	public void createRAT() {
		// Only fires the event; the creation itself is left to the observers of CreateRAT.
		getCreateRATEvent().fire(new CreateRAT());

	}

	public Event<CreateRAT> getCreateRATEvent() {
		return createRATEvent;
	}

	public void setCreateRATEvent(Event<CreateRAT> createRATEvent) {
		this.createRATEvent = createRATEvent;
	}

	public void removeCurrentRatCodeForPDF() {
		// Goes through the setter, so observers of RATSelectionForPDF are notified too, with a
		// null RAT.
		setRatCodeForPDF(null);

	}
	/*
	 * Notifica la selezione del RAT tramite l'evento RATSelection
	 */

	public void setRAT(TelbetixObject telbetixObject) {
		// The chosen RAT is not stored in this bean; it is only carried by the event.
		RATSelection ratSelection = new RATSelection();

		ratSelection.setRAT(telbetixObject);

		getRATSelectionEvent().fire(ratSelection);

	}

	public void removeRAT(TelbetixObject ratCode) {

		// The returned table is ignored; the call is made only for the deletion it performs.
		getGenericTelbetixFacade().getTelbetixTable("delete_rat", new String[] { getUser().getInternalId(), ratCode.getCodice() });

		/*
		 * Forza una nuova richiesta al db alla prossima lettura dei dati
		 */
		setSearchRequired(true);
		setData(null);
	}

	public TelbetixTable getStatus() {
		// Loaded on first read and then cached for the session; a null result still counts as
		// loaded.
		if (!isStatusInitialized()) {
			status = getGenericTelbetixFacade().getTelbetixTable("status", new String[] { getUser().getInternalId() });
			setStatusInitialized(true);
		}
		return status;
	}

	public void setStatus(TelbetixTable status) {
		this.status = status;
	}

	public boolean isStatusInitialized() {
		return statusInitialized;
	}

	public void setStatusInitialized(boolean statusInitialized) {
		this.statusInitialized = statusInitialized;
	}

	public TelbetixTable getJobs() {
		// Same single-load caching as getStatus, driven by jobsInitialized.
		if (!isJobsInitialized()) {
			jobs = getGenericTelbetixFacade().getTelbetixTable("jobs", new String[] { getUser().getInternalId() });
			setJobsInitialized(true);
		}
		return jobs;
	}

	public void setJobs(TelbetixTable jobs) {
		this.jobs = jobs;
	}

	public boolean isJobsInitialized() {
		return jobsInitialized;
	}

	public void setJobsInitialized(boolean jobsInitialized) {
		this.jobsInitialized = jobsInitialized;
	}

	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		// Null becomes "", which is the value sent for an unset job or status filter.
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	public TelbetixObject getRatCodeForPDF() {
		return ratCodeForPDF;
	}

	public void setRatCodeForPDF(TelbetixObject ratCodeForPDF) {
		// Stores the code and then fires RATSelectionForPDF on every call, including calls with
		// null.
		this.ratCodeForPDF = ratCodeForPDF;

		RATSelectionForPDF ratSelectionForPDF = new RATSelectionForPDF();
		ratSelectionForPDF.setRAT(ratCodeForPDF);

		getRATSelectionForPDFEvent().fire(ratSelectionForPDF);
	}

	public Event<RATSelectionForPDF> getRATSelectionForPDFEvent() {
		return RATSelectionForPDFEvent;
	}

	public void setRATSelectionForPDFEvent(Event<RATSelectionForPDF> rATSelectionForPDFEvent) {
		RATSelectionForPDFEvent = rATSelectionForPDFEvent;
	}

	public TelbetixObject getRatCodeForConfirm() {
		return ratCodeForConfirm;
	}

	public void setRatCodeForConfirm(TelbetixObject ratCodeForConfirm) {
		// Works like setRatCodeForPDF, but notifies the observers of RATSelectionForConfirm.
		this.ratCodeForConfirm = ratCodeForConfirm;

		RATSelectionForConfirm ratSelectionForConfirm = new RATSelectionForConfirm();
		ratSelectionForConfirm.setRAT(ratCodeForConfirm);

		getRATSelectionForConfirmEvent().fire(ratSelectionForConfirm);
	}

	public Event<RATSelectionForConfirm> getRATSelectionForConfirmEvent() {
		return RATSelectionForConfirmEvent;
	}

	public void setRATSelectionForConfirmEvent(Event<RATSelectionForConfirm> rATSelectionForConfirmEvent) {
		RATSelectionForConfirmEvent = rATSelectionForConfirmEvent;
	}

}
