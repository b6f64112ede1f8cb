package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.controllers.helper.CourseSearchParams;
import it.zenviro.webapp.custom.controllers.helper.CourseSelection;
import it.zenviro.webapp.custom.controllers.helper.CourseSelectionForConfirm;
import it.zenviro.webapp.custom.controllers.helper.CoursesChanged;
import it.zenviro.webapp.custom.controllers.helper.CreateCourse;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.model.Selected;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;

/**
 *
 * Gestisce le informazioni sul catalogo dei corsi.
 *
 */
@Named
@SessionScoped
public class CoursesController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Pattern for the date bounds sent to the courses service: eight digits, year then month then
	 * day.
	 */
	private static final String yyyyMMdd = "yyyyMMdd";
	private CourseSearchParams searchParams;

	@Inject
	private Event<CreateCourse> createCourseEvent;
	@Inject
	private Event<CourseSelectionForConfirm> CourseSelectionForConfirmEvent;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	private boolean searchRequired;
	private TelbetixObject courseCodeForConfirm;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Contiene le righe che costituiscono il catalogo dei corsi a partire dai
	 * parametri di ricerca (vedi {@link CoursesController#searchParams}). La
	 * valorizzazione di questo attributo, basato su un risultato dei servizi
	 * centrali Telbetix, è lasciata in carico al metodo getter. Questo accade quando
	 * il campo searchRequired viene a true.
	 */
	private TelbetixTable data;

	private Map<String, TelbetixObject> course;
	@Inject
	@LoggedUser
	private User user;
	private Map<String, TelbetixObject> selection;

	@Inject
	private Event<CourseSelection> CourseSelectionEvent;

	/**
	 * Returns the catalogue. The service is queried only while searchRequired is true. Otherwise
	 * this returns the last table, which is null until the first search.
	 */
	public TelbetixTable getData() {
		if (isSearchRequired()) {
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe
			// and must not be shared between requests of the same session.
			SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd);
			CourseSearchParams sps = getSearchParams();
			// The parameters go in a fixed order: user internal id, from, to, job code, status
			// code. A null bound is sent as "00000000" or "99999999", the lowest and highest
			// eight-digit values, so that side of the range is left open. A missing job or status
			// is sent as an empty string.
			data = getGenericTelbetixFacade().getTelbetixTable("courses",
					new String[] { getUser().getInternalId(),
							sps.getFrom() == null ? "00000000" : sdf.format(sps.getFrom()),
							sps.getTo() == null ? "99999999" : sdf.format(sps.getTo()),
							getTelbetixCodeOrEmptyString(sps.getJobs()), getTelbetixCodeOrEmptyString(sps.getStatus()) });
			// The flag is cleared only after the call returns, so if the service throws, the next
			// getData tries again. From then on the cached table is returned until search(), a
			// CoursesChanged event or removeCourse raises the flag again.
			setSearchRequired(false);
		}
		return data;
	}

	/**
	 * Inizializza l'attributo {@link CoursesController#searchParams}.
	 */
	@PostConstruct
	private void init() {
		searchParams = new CourseSearchParams();
	}

	/**
	 * Invocato quando viene selezionata la riga da visualizzare nel dettaglio. Il
	 * metodo non ha un corpo perchè l'interesse è intercettare, grazie ad esso, che
	 * è stata effettuata una selezione su una delle righe attraverso l'invocazione
	 * dell'evento onRowSelected.
	 */
	public void onRowSelected() {
	}

	/**
	 * Osserva l'evento {@link CoursesChanged}. Quando ciò accade l'attributo
	 * searchRequired viene settato a true per forzare al ricaricamento del catalogo
	 * dei corsi.
	 *
	 * @param changed l'evento di modifica dei corsi
	 */
	public void onCoursesChanged(@Observes CoursesChanged changed) {
		// The flag makes the next getData query the service again. Clearing data drops the old
		// table at once.
		setSearchRequired(true);
		setData(null);
	}

	/**
	 * Ritorna l'evento da inviare quando un corso viene selezionato.
	 *
	 * @return the course selection event
	 */
	public Event<CourseSelection> getCourseSelectionEvent() {
		return CourseSelectionEvent;
	}

	/**
	 * Consente di impostare l'evento da inviare quando un corso viene
	 * selezionato.
	 *
	 * @param courseSelectionEvent
	 *            the new course selection event
	 */
	public void setCourseSelectionEvent(Event<CourseSelection> courseSelectionEvent) {
		this.CourseSelectionEvent = courseSelectionEvent;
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

	/**
	 * Forza il ricaricamento del catalogo dei corsi.
	 */
	public void resetData() {
		// Unlike search(), this leaves searchRequired as it is, so getData returns null until a
		// search or a change event raises the flag.
		setData(null);
		setSelection(null);
	}

	/**
	 * Fornisce la riga selezionata da dettagliare.
	 *
	 * @return the selection
	 */
	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	/**
	 * Imposta la riga selezionata da dettagliare.
	 *
	 * @param selection
	 *            the selection to set
	 */
	public void setSelection(final Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}

	/**
	 * Fornisce l'utente corrente.
	 *
	 * @return the user
	 */
	public AppUser getUser() {
		return (AppUser) user;
	}

	/**
	 * Imposta l'utente corrente.
	 *
	 * @param user
	 *            the user to set
	 */
	public void setUser(final AppUser user) {
		this.user = user;
	}

	/**
	 * Invocato quando l'utente invia la richiesta di filtraggio. L'attributo
	 * searchRequired viene settato a true per indurre il reload, mentre la
	 * selezione di riga precedente viene ripulita.
	 */
	public void search() {
		setSearchRequired(true);
		setSelection(null);
	}

	/**
	 * Consente di impostare la lista delle righe facenti parte del catalogo dei
	 * corsi.
	 *
	 * @param rows
	 *            the new data
	 */
	public void setData(final TelbetixTable rows) {
		this.data = rows;
	}

	/**
	 * Fornisce il campo searchRequired.
	 *
	 * @return the search required
	 */
	public boolean isSearchRequired() {
		return searchRequired;
	}

	/**
	 * Consente di impostare il campo searchRequired.
	 *
	 * @param searchRequired
	 *            the new search required
	 */
	public void setSearchRequired(final boolean searchRequired) {
		this.searchRequired = searchRequired;
	}

	/**
	 * Fornisce l'helper per l'esportazione del messaggi dal file resources I18N.
	 *
	 * @return the message bundle helper
	 */
	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	/**
	 * Consente di impostare l'helper per l'esportazione del messaggi dal file
	 * resources I18N.
	 *
	 * @param messageBundleHelper
	 *            the new message bundle helper
	 */
	public void setMessageBundleHelper(final MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	/**
	 * Fornisce i parametri di ricerca.
	 *
	 * @return the search params
	 */
	public CourseSearchParams getSearchParams() {
		return searchParams;
	}

	/**
	 * Consente di impostare i parametri di ricerca.
	 *
	 * @param searchParams
	 *            the new search params
	 */
	public void setSearchParams(final CourseSearchParams searchParams) {
		this.searchParams = searchParams;
	}

	/**
	 * Avvia la procedura di creazione di un corso. Si veda {@link CreateCourse}.
	 *
	 */
	public void createCourse() {
		getCreateCourseEvent().fire(new CreateCourse());
	}

	/**
	 * Fornisce l'evento da inviare all'editor di creazione di un corso.
	 *
	 * @return the createCourseEvent
	 */
	public Event<CreateCourse> getCreateCourseEvent() {
		return createCourseEvent;
	}

	/**
	 * Consente di impostare l'evento da inviare all'editor di creazione di un
	 * corso.
	 *
	 * @param createCourseEvent
	 *            the createCourseEvent to set
	 */
	public void setCreateCourseEvent(Event<CreateCourse> createCourseEvent) {
		this.createCourseEvent = createCourseEvent;
	}

	public void setCourse(Map<String, TelbetixObject> row) {
		this.course = row;

		// Notifica ai controller che un corso è stato selezionato.
		CourseSelection courseSelection = new CourseSelection();
		courseSelection.setCourse(row);
		this.getCourseSelectionEvent().fire(courseSelection);
	}

	/**
	 * courseCode must not be null. The delete service's table is discarded, and afterwards only a
	 * reload is forced. The current selection is kept.
	 */
	public void removeCourse(TelbetixObject courseCode) {
		getGenericTelbetixFacade().getTelbetixTable("delete_course",
				new String[] { getUser().getInternalId(), courseCode.getCodice() });
		setSearchRequired(true);
		setData(null);

	}

	/**
	 * Contiene la descrizione dei possibili status di un corso.
	 */
	private TelbetixTable status;

	/**
	 * Indica se l'attributo status è stato inizializzato.
	 */
	private boolean statusInitialized;

	/**
	 * Ritorna la descrizione dei possibili status di un corso interrogando al
	 * primo accesso i servizi Telbetix.
	 *
	 * @return the status
	 */
	public TelbetixTable getStatus() {
		// The load is guarded by the flag, not by a null check, so the service is asked once per
		// session even if it returns null. setStatus alone does not set the flag, so a value set
		// before first access is overwritten here.
		if (!isStatusInitialized()) {
			status = getGenericTelbetixFacade().getTelbetixTable("status", new String[] { getUser().getInternalId() });
			setStatusInitialized(true);
		}

		return status;
	}

	/**
	 * Consente di impostare lo status.
	 *
	 * @param status
	 *            the status to set
	 */
	public void setStatus(TelbetixTable status) {
		this.status = status;
	}

	/**
	 * Ritorna statusInitialized.
	 *
	 * @return the statusInitialized
	 */
	public boolean isStatusInitialized() {
		return statusInitialized;
	}

	/**
	 * Consente di impostare a true o a false l'attributo statusInitialized.
	 *
	 * @param statusInitialized
	 *            the statusInitialized to set
	 */
	public void setStatusInitialized(boolean statusInitialized) {
		this.statusInitialized = statusInitialized;
	}

	/**
	 * Contiene la descrizione dei possibili jobs di un corso.
	 */
	private TelbetixTable jobs;

	/**
	 * Indica se l'attributo jobs è stato inizializzato.
	 */
	private boolean jobsInitialized;

	/**
	 * Ritorna la descrizione dei possibili jobs di un corso interrogando al
	 * primo accesso i servizi Telbetix.
	 *
	 * @return the jobs
	 */
	public TelbetixTable getJobs() {
		// Same once-per-session load as getStatus. Calling setJobs before first access has the
		// same effect: the value is overwritten.
		if (!isJobsInitialized()) {
			jobs = getGenericTelbetixFacade().getTelbetixTable("jobs", new String[] { getUser().getInternalId() });
			setJobsInitialized(true);
		}

		return jobs;
	}

	/**
	 * Consente di impostare i job.
	 *
	 * @param jobs
	 *            the jobs to set
	 */
	public void setJobs(TelbetixTable jobs) {
		this.jobs = jobs;
	}

	/**
	 * Ritorna jobsInitialized.
	 *
	 * @return the jobsInitialized
	 */
	public boolean isJobsInitialized() {
		return jobsInitialized;
	}

	/**
	 * Consente di impostare a true o a false l'attributo jobsInitialized.
	 *
	 * @param jobsInitialized
	 *            the jobsInitialized to set
	 */
	public void setJobsInitialized(boolean jobsInitialized) {
		this.jobsInitialized = jobsInitialized;
	}

	/**
	 * Ritorna il codice dell'oggetto o la stringa vuota.
	 *
	 * @param telbetixObject
	 *            the telbetixObject
	 * @return the telbetix code or empty string
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		// A null object means no filter and is sent as the empty string.
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	/**
	 * Ritorna il codice del corso da confermare.
	 *
	 * @return the courseCodeForConfirm
	 */
	public TelbetixObject getCourseCodeForConfirm() {
		return courseCodeForConfirm;
	}

	/**
	 * Consente di impostare il codice del corso da confermare.
	 *
	 * @param courseCodeForConfirmSet
	 *            the courseCodeForConfirm to set
	 */
	public void setCourseCodeForConfirm(TelbetixObject courseCodeForConfirmSet) {
		// The field is assigned before the event is fired, so listeners that read it back get the
		// new code. A null code is fired as well.
		this.courseCodeForConfirm = courseCodeForConfirmSet;

		// Notifica ai controller che un corso è stato selezionato per la conferma.
		CourseSelectionForConfirm courseSelectionForConfirm = new CourseSelectionForConfirm();
		courseSelectionForConfirm.setCourse(courseCodeForConfirmSet);
		this.getCourseSelectionForConfirmEvent().fire(courseSelectionForConfirm);
	}

	/**
	 * Fornisce l'evento da inviare alla conferma di un corso. Si veda {@link CourseSelectionForConfirm}.
	 *
	 * @return the cSelectionForConfirmEvent
	 */
	public Event<CourseSelectionForConfirm> getCourseSelectionForConfirmEvent() {
		return CourseSelectionForConfirmEvent;
	}

	/**
	 * Consente di impostare l'evento da inviare alla conferma di un corso. Si veda {@link CourseSelectionForConfirm}.
	 *
	 * @param cSelectionForConfirmEvent
	 *            the cSelectionForConfirmEvent to set
	 */
	public void setCourseSelectionForConfirmEvent(Event<CourseSelectionForConfirm> cSelectionForConfirmEvent) {
		this.CourseSelectionForConfirmEvent = cSelectionForConfirmEvent;
	}

	/**
	 * Fornisce course.
	 *
	 * @return the course
	 */
	@Produces
	@Selected
	public Map<String, TelbetixObject> getCourse() {
		// Producer for @Selected. It exposes the row last passed to setCourse, or null before any
		// selection.
		return course;
	}
}
