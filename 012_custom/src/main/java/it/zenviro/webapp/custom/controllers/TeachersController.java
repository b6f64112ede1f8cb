/*
 * Session-scoped CDI backing bean that manages which teachers are attached to the currently
 * selected course, and on which dates. It fetches three tables lazily through
 * GenericTelbetixFacade: associated teachers, available dates and available teachers. Each fetch
 * is a named query with the user's internal id and the course code, and each table is guarded by
 * its own reload flag. A TeachersChanged or CourseSelection event, search, save and delete all
 * raise every flag, so the next getter call on each table fetches it again. save and delete send
 * the form state to the facade and then re-run init to reset state. The course is read on each use
 * from an injected @Selected map.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.controllers.helper.CourseSelection;
import it.zenviro.webapp.custom.controllers.helper.CreateTeacher;
import it.zenviro.webapp.custom.controllers.helper.TeachersChanged;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.model.Selected;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Teacher controller.
 */
@Named
@SessionScoped
public class TeachersController implements Serializable {

	/**
	 * Session-scoped CDI beans must be serializable so the container can passivate them; this id
	 * belongs to that contract.
	 */
	private static final long serialVersionUID = 1L;

	@Inject
	private Event<CreateTeacher> createTeacherEvent;

	@Inject
	private MessageBundleHelper messageBundleHelper;

	/**
	 * Indicates if data grid needs refresh
	 */
	private boolean loadDataRequired;

	/**
	 * Indicates if available dates dropdown needs refresh
	 */
	private boolean loadAvailableDatesRequired;

	/**
	 * Indicates if available teachers dropdown needs refresh
	 */
	private boolean loadAvailableTeachersRequired;

	/**
	 * Row chosen in the associated-teachers grid, keyed by column name; getTeacherSelected,
	 * getDateSelected, getTeacherNameSelected and getFormattedDateSelected all read from this map
	 * under C3IDAG, C3DATA and C3NOME.
	 */
	private Map<String, TelbetixObject> teacherSelected;

	/**
	 * Date selected for the associated teacher to be eliminated
	 */
	private Map<String, TelbetixObject> dateSelected;

	/**
	 * Teacher name selected for the associated teacher to be eliminated
	 */
	private Map<String, TelbetixObject> teacherNameSelected;

	/**
	 * Date and teacher chosen for the teacher to be associated
	 */
	private TelbetixObject dateToAssociate;

	private TelbetixObject teacherToAssociate;

	@Inject
	@Selected
	private Instance<Map<String, TelbetixObject>> courseInstance;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Cached result of the associated_teachers query; resetData nulls it without raising
	 * loadDataRequired, so getData then returns null until search, an event, save or delete raises
	 * the flag.
	 */
	private TelbetixTable data;

	private TelbetixTable availableDates;

	private TelbetixTable availableTeachers;

	private TelbetixTable singleTeacherAssociated;

	@Inject
	@LoggedUser
	private User user;

	/**
	 * Boxed; save and delete unbox it in a ternary to send "1" or an empty string, so the false
	 * default from init keeps that unboxing from failing.
	 */
	private Boolean repeatTeacherOnAllDates;

	private Map<String, TelbetixObject> selection;

	/**
	 * Returns the teachers associated with the selected course, reloading
	 * them when required
	 */
	public TelbetixTable getData() {

		if (this.isLoadDataRequired()) {
			// If the selected map has no course, the query is sent with an empty course code
			// rather than failing.
			String courseCode = this.getTelbetixCodeOrEmptyString(this.getCourseSelected());
			String companyId = this.getUser().getInternalId();

			// todo: exception handling
			data = this.getGenericTelbetixFacade().getTelbetixTable("associated_teachers", new String[]{companyId, courseCode});

			// The flag is cleared only after a successful fetch; if getTelbetixTable throws, the next
			// call tries again.
			this.setLoadDataRequired(false);
		}
		return data;
	}

	@PostConstruct
	private void init() {
		this.setAllLoadsRequired(true); // load data, available dates and teachers for combos
		this.setRepeatTeacherOnAllDates(false); // set default value to avoid null
		this.setData(null); // force reload (data is loaded lazily).
	}

	public void onRowSelected() {
	}

	public void onTeachersChanged(@Observes TeachersChanged teachersChanged) {
		// Marks all three tables stale and drops the cached grid, so the next getter on each table
		// fetches it again.
		this.setAllLoadsRequired(true);
		this.setData(null);
	}

	/**
	 * A newly selected course (CourseSelection) makes all three tables reload for it.
	 */
	public void onCourseSelection(@Observes CourseSelection courseSelection) {
		// The event's course map is not read; the course code is taken from courseInstance when
		// each table reloads.
		this.search();
	}

	/**
	 * Insert a new associated teacher
	 */
	public void save() {
		// todo: validation

		String selectedDate = this.getDateToAssociate().getCodice();
		// The date, the teacher and the course must all be set before save, because each is
		// dereferenced with getCodice before anything is sent.
		String selectedTeacher = this.getTeacherToAssociate().getCodice();
		// Parameters go in this order: company id, course code, teacher code, date code, then "1"
		// when the teacher is to be repeated on all dates, else an empty string; the returned
		// table is not inspected.
		this.getGenericTelbetixFacade()
				.getTelbetixTable("save_teachers", new String[]{this.getUser().getInternalId(), this.getCourseSelected().getCodice(),
						selectedTeacher, selectedDate, this.getRepeatTeacherOnAllDates() ? "1" : ""});

		// Re-running init raises all reload flags, resets the repeat flag to false and nulls data;
		// dateToAssociate and teacherToAssociate keep their values.
		this.init();
	}

	/**
	 * Delete an existing associated teacher from the list
	 */
	public void delete() {
		// Parameter order is company id, course code, then C3IDAG, C3NOME and C3DATA from the
		// selected grid row, then the repeat flag; with no row selected those getters return null
		// and getCodice throws.
		this.getGenericTelbetixFacade()
				.getTelbetixTable("delete_teachers", new String[]{this.getUser().getInternalId(), this.getCourseSelected().getCodice(),
						this.getTeacherSelected().getCodice(), this.getTeacherNameSelected().getCodice(), this.getDateSelected().getCodice(),
						this.repeatTeacherOnAllDates ? "1" : ""});

		// Same reset as after save, so the next render fetches all three tables again.
		this.init();
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * Reset the internal state
	 */
	public void resetData() {
		this.setData(null);
		this.setSelection(null);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}

	/**
	 * The injected User is cast to AppUser on each call; a User of any other type fails here with
	 * ClassCastException.
	 */
	public AppUser getUser() {
		return (AppUser) user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	/**
	 * Initiate a search
	 */
	public void search() {
		this.setAllLoadsRequired(true);
		// Clears the selection along with raising the flags; data itself is kept until getData
		// replaces it.
		this.setSelection(null);
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public boolean isLoadDataRequired() {
		return loadDataRequired;
	}

	public void setLoadDataRequired(boolean loadDataRequired) {
		this.loadDataRequired = loadDataRequired;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	/**
	 * Fires the CreateTeacher event
	 */
	public void createTeacher() {
		// CreateTeacher has no fields, so observers learn only that the command was issued.
		this.getCreateTeacherEvent().fire(new CreateTeacher());
	}

	public Event<CreateTeacher> getCreateTeacherEvent() {
		return createTeacherEvent;
	}

	public void setCreateTeacherEvent(Event<CreateTeacher> createTeacherEvent) {
		this.createTeacherEvent = createTeacherEvent;
	}

	public void removeTeacher(TelbetixObject teacherCode) {
	}

	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		// Null-safe code lookup used by the three loaders, so an absent course still produces a
		// query.
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	public TelbetixObject getCourseSelected() {
		// Returns the course entry stored under the key N§NREV in the @Selected map, or null when
		// the map holds no such entry.
		return this.courseInstance.get().get("N§NREV");
	}

	public void setTeacherSelected(Map<String, TelbetixObject> teacherSelected) {
		this.teacherSelected = teacherSelected;
	}

	public TelbetixObject getTeacherSelected() {
		// Null when no grid row is selected; otherwise the C3IDAG entry of that row.
		if (this.teacherSelected != null)
			return this.teacherSelected.get("C3IDAG");
		else
			return null;
	}

	public void setDateSelected(Map<String, TelbetixObject> dateSelected) {
		this.dateSelected = dateSelected;
	}

	public TelbetixObject getDateSelected() {
		// Reads the C3DATA entry of the teacherSelected row, the same map the other selection
		// getters use.
		if (this.teacherSelected != null)
			return this.teacherSelected.get("C3DATA");
		else
			return null;
	}

	public String getFormattedDateSelected() {
		String formattedDate = "";

		if (this.teacherSelected != null) {
			// Expects the C3DATA code in yyyyMMdd form and renders it as dd/MM/yy with a two-digit
			// year; a selected row without C3DATA throws here.
			String dateCode = this.teacherSelected.get("C3DATA").getCodice();
			Date date;
			try {
				date = new SimpleDateFormat("yyyyMMdd").parse(dateCode);
				formattedDate = new SimpleDateFormat("dd/MM/yy").format(date);
			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and the method returns the empty
				// string it started with.
				e.printStackTrace(); // todo: logging
			}
		}

		return formattedDate;
	}

	public void setTeacherNameSelected(Map<String, TelbetixObject> teacherNameSelected) {
		this.teacherNameSelected = teacherNameSelected;
	}

	public TelbetixObject getTeacherNameSelected() {
		// The teacher name comes from column C3NOME of the same selected row.
		if (this.teacherSelected != null)
			return this.teacherSelected.get("C3NOME");
		else
			return null;
	}

	public TelbetixTable getAvailableDates() {

		if (this.isLoadAvailableDatesRequired()) {
			String courseCode = this.getTelbetixCodeOrEmptyString(this.getCourseSelected());
			String companyId = this.getUser().getInternalId();
			availableDates = this.getGenericTelbetixFacade().getTelbetixTable("available_dates", new String[]{companyId, courseCode});

			// Cleared after the fetch, so repeated renders reuse the cached table until a flag is
			// raised again.
			this.setLoadAvailableDatesRequired(false);
		}
		return availableDates;
	}

	public TelbetixTable getAvailableTeachers() {

		if (this.isLoadAvailableTeachersRequired()) {
			String courseCode = this.getTelbetixCodeOrEmptyString(this.getCourseSelected());
			String companyId = this.getUser().getInternalId();
			// Same pattern as getAvailableDates with the available_teachers query; the result
			// stays cached for the session until the flag is raised again.
			availableTeachers = this.getGenericTelbetixFacade().getTelbetixTable("available_teachers", new String[]{companyId, courseCode});

			this.setLoadAvailableTeachersRequired(false);
		}

		return availableTeachers;
	}

	public void setAvailableDates(TelbetixTable availableDates) {
		this.availableDates = availableDates;
	}

	public void setAvailableTeachers(TelbetixTable availableTeachers) {
		this.availableTeachers = availableTeachers;
	}

	public Boolean getRepeatTeacherOnAllDates() {
		return repeatTeacherOnAllDates;
	}

	public void setRepeatTeacherOnAllDates(Boolean repeatTeacherOnAllDates) {
		this.repeatTeacherOnAllDates = repeatTeacherOnAllDates;
	}

	public TelbetixObject getDateToAssociate() {
		return dateToAssociate;
	}

	public void setDateToAssociate(TelbetixObject dateToAssociate) {
		this.dateToAssociate = dateToAssociate;
	}

	public TelbetixObject getTeacherToAssociate() {
		return teacherToAssociate;
	}

	public void setTeacherToAssociate(TelbetixObject teacherToAssociate) {
		this.teacherToAssociate = teacherToAssociate;
	}

	public TelbetixTable getSingleTeacherAssociated() {
		return singleTeacherAssociated;
	}

	public void setSingleTeacherAssociated(TelbetixTable singleTeacherAssociated) {
		this.singleTeacherAssociated = singleTeacherAssociated;
	}

	public boolean isLoadAvailableDatesRequired() {
		return loadAvailableDatesRequired;
	}

	public void setLoadAvailableDatesRequired(boolean loadAvailableDatesRequired) {
		this.loadAvailableDatesRequired = loadAvailableDatesRequired;
	}

	public boolean isLoadAvailableTeachersRequired() {
		return loadAvailableTeachersRequired;
	}

	public void setLoadAvailableTeachersRequired(boolean loadAvailableTeachersRequired) {
		this.loadAvailableTeachersRequired = loadAvailableTeachersRequired;
	}

	/**
	 * Set all data, available dates and teachers loads to be requested or not
	 *
	 * @param loadRequired
	 */
	private void setAllLoadsRequired(Boolean loadRequired) {
		// A null Boolean would fail here on unboxing; every call in this class passes true.
		this.setLoadDataRequired(loadRequired);
		this.setLoadAvailableDatesRequired(loadRequired);
		this.setLoadAvailableTeachersRequired(loadRequired);
	}
}
