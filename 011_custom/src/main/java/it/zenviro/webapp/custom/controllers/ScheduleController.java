/*
 * Session-scoped JSF backing bean for a schedule screen that loads tables from
 * GenericTelbetixFacade by query name and keeps them for the session. Each lookup list (agents,
 * promoters, area heads, customer types, provinces, assignees) is fetched on first read and reused
 * while its initialized flag stays true. The main result table is fetched again only when
 * searchRequired is set, which happens on search() and after a visit-creation event is fired.
 * Search filters start from the logged-in user's data row in init(). Changing the area head
 * discards the agents list, and changing the selection discards the detail table.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.custom.controllers.helper.CreateContactVisit;
import it.zenviro.webapp.custom.controllers.helper.CreateCustomerVisit;
import it.zenviro.webapp.custom.controllers.helper.ScheduleSearchParams;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Session scope means one instance per user session, so every cached table and filter below lives
 * across requests; it must stay Serializable because CDI requires session-scoped beans to be
 * passivation capable.
 */
@Named
@SessionScoped
public class ScheduleController implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Pattern used for both date filters sent to the schedule_items query.
     */
    private static final String YYYYMMDD = "yyyyMMdd";

    @Inject
    private MessageBundleHelper messageBundleHelper;

    @Inject
    private Event<CreateContactVisit> createContactVisitEvent;
    @Inject
    private Event<CreateCustomerVisit> createCustomerVisitEvent;

    @Inject
    private GenericTelbetixFacade genericTelbetixFacade;

    /**
     * Last result of the schedule_items query; replaced only when getData() runs with
     * searchRequired true.
     */
    private TelbetixTable data;
    /**
     * Filter values bound by the search form; seeded in init() and passed, in a fixed order, to
     * the schedule_items query.
     */
    private ScheduleSearchParams scheduleSearchParams;
    /**
     * When true, the next getData() call runs the query and then clears the flag.
     */
    private boolean searchRequired;

    /**
     * Detail table for the selected row, valid while dataDetailsInitialized is true;
     * setSelection() clears both.
     */
    private TelbetixTable dataDetails;
    private boolean dataDetailsInitialized;

    /**
     * Agent list filtered by the current area head, so capoareaChanged() and resetData() mark it
     * stale.
     */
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

    /**
     * Held only through its getter and setter.
     */
    private TelbetixTable newScheduleItem;

    @Inject
    private UserController userController;

    @Inject
    @LoggedUser
    private User user;

    /**
     * Currently selected result row, keyed by column name; getDataDetails() reads its J$CRAG
     * entry.
     */
    private Map<String, TelbetixObject> selection;

    @SuppressWarnings("unused")
    @PostConstruct
    private void init() {
        // Takes the first row of the user's data table, so that table must hold at least one row
        // when the bean is built.
        final Map<String, TelbetixObject> ud = this.getUserController().getUserData().getRows().get(0);
        this.scheduleSearchParams = new ScheduleSearchParams();
        // A blank code counts as no filter: an object whose code is "   " trims to empty, so the
        // filter is set to null and later sent as "".
        scheduleSearchParams.setCapoArea(isEmpty(ud.get("J$CAAP")) ? null : ud.get("J$CAAP"));
        scheduleSearchParams.setAgente(isEmpty(ud.get("J$AGEN")) ? null : ud.get("J$AGEN"));
        scheduleSearchParams.setPromoter(isEmpty(ud.get("J$PROM")) ? null : ud.get("J$PROM"));
    }

    /**
     * The query receives nine positional arguments: user name, UI language, upper-cased status,
     * date from, date to, then the codes of assignee, promoter, agent and area head. Any unset
     * filter becomes "", and the argument order must match what the named query expects.
     */
    public TelbetixTable getData() {
        if (isSearchRequired()) {
            // A fresh formatter per fetch keeps the non-thread-safe SimpleDateFormat out of shared
            // session state.
            final SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD);
            final ScheduleSearchParams params = getScheduleSearchParams();
            this.data = getGenericTelbetixFacade()
                    .getTelbetixTable("schedule_items", new String[] { getUser().getName(), getLocale().getLanguage(),
                    n2esAndToUpper(params.getStato()),
                    formatOrEmpty(params.getAppuntamentoDal(), sdf),
                    formatOrEmpty(params.getAppuntamentoAl(), sdf),
                    getTelbetixCodeOrEmptyString(params.getAssegnatario()),
                    getTelbetixCodeOrEmptyString(params.getPromoter()),
                    getTelbetixCodeOrEmptyString(params.getAgente()),
                    getTelbetixCodeOrEmptyString(params.getCapoArea())});
            // Cleared after one fetch so that repeated getter calls while a page renders reuse the
            // cached table. Only search() and the new-visit actions set the flag again.
            setSearchRequired(false);
        }
        return data;
    }

    /**
     * Maps an unset date filter to "" and any other date to its yyyyMMdd text.
     */
    private static String formatOrEmpty(final Date date, final SimpleDateFormat sdf) {
        return null == date ? "" : sdf.format(date);
    }

    public void onRowSelected() {
    }

    /**
     * Null becomes ""; otherwise it upper-cases with the view locale, so a status of "open" is
     * sent as "OPEN".
     */
    private static String n2esAndToUpper(final String s) {
        return null == s ? "" : s.toUpperCase(getLocale());
    }

    /**
     * @return the genericTelbetixFacade
     */
    public GenericTelbetixFacade getGenericTelbetixFacade() {
        return genericTelbetixFacade;
    }

    /**
     * @param genericTelbetixFacade the genericTelbetixFacade to set
     */
    public void setGenericTelbetixFacade(final GenericTelbetixFacade genericTelbetixFacade) {
        this.genericTelbetixFacade = genericTelbetixFacade;
    }

    /**
     * Drops the cached results, the selection and the agents list so that each is loaded again on
     * its next read. The flag reset inside setSelection(null) also forces the detail table to
     * reload.
     */
    public void resetData() {
        this.data = null;
        setDataDetailsInitialized(false);
        setSelection(null);
        setAgenti(null);
        setAgentiInitialized(false);
    }

    public Map<String, TelbetixObject> getSelection() {
        return selection;
    }

    public void rowSelectListener() {
    }

    /**
     * A new selection clears the cached details, so getDataDetails() fetches them for the new row
     * on its next call.
     */
    public void setSelection(final Map<String, TelbetixObject> selection) {
        this.selection = selection;
        setDataDetailsInitialized(false);
        setDataDetails(null);
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(final User user) {
        this.user = user;
    }

    public MessageBundleHelper getMessageBundleHelper() {
        return messageBundleHelper;
    }

    public void setMessageBundleHelper(final MessageBundleHelper messageBundleHelper) {
        this.messageBundleHelper = messageBundleHelper;
    }

    /**
     * Reads the locale of the current JSF view root, so every caller must run inside a Faces
     * request.
     */
    private static Locale getLocale() {
        return FacesContext.getCurrentInstance().getViewRoot().getLocale();
    }

    /**
     * @return the searchRequired
     */
    public boolean isSearchRequired() {
        return searchRequired;
    }

    /**
     * @param searchRequired the searchRequired to set
     */
    public void setSearchRequired(final boolean searchRequired) {
        this.searchRequired = searchRequired;
    }

    /**
     * Marks the results for reload on the next getData() and clears the selection, which also
     * clears the detail table.
     */
    public void search() {
        setSearchRequired(true);
        setSelection(null);
    }

    /**
     * @return the ScheduleSearchParams
     */
    public ScheduleSearchParams getScheduleSearchParams() {
        return this.scheduleSearchParams;
    }

    /**
     * @param scheduleSearchParams the scheduleSearchParams to set
     */
    public void setScheduleSearchParams(final ScheduleSearchParams scheduleSearchParams) {
        this.scheduleSearchParams = scheduleSearchParams;
    }

    /**
     * @param data the data to set
     */
    public void setData(final TelbetixTable data) {
        this.data = data;
    }

    /**
     * Looks up the details by the selected row's J$CRAG value in canonical form, so a row must be
     * selected before this getter is evaluated; the result is reused until the selection changes.
     */
    public TelbetixTable getDataDetails() {
        if (!isDataDetailsInitialized()) {
            final Map<String, TelbetixObject> rowSelected = getSelection();
            this.dataDetails = getGenericTelbetixFacade()
                    .getTelbetixTable("data_details", new String[] { rowSelected.get("J$CRAG").getCanonicalForm() });
            setDataDetailsInitialized(true);
        }
        return dataDetails;
    }

    public void setDataDetails(final TelbetixTable dataDetails) {
        this.dataDetails = dataDetails;
    }

    public boolean isDataDetailsInitialized() {
        return this.dataDetailsInitialized;
    }

    public void setDataDetailsInitialized(final boolean dataDetailsInitialized) {
        this.dataDetailsInitialized = dataDetailsInitialized;
    }

    /**
     * Loaded lazily with user, language and the area-head code ("" when none is chosen), so the
     * list depends on the area head chosen at the time of the fetch.
     */
    public TelbetixTable getAgenti() {
        if (!isAgentiInitialized()) {
            this.agenti = getGenericTelbetixFacade()
                    .getTelbetixTable("agenti",
                            new String[] { getUser().getName(), getLocale().getLanguage(),
                                    getTelbetixCodeOrEmptyString(getScheduleSearchParams().getCapoArea()) });
            setAgentiInitialized(true);
        }
        return agenti;
    }

    public void setAgenti(final TelbetixTable agenti) {
        this.agenti = agenti;
    }

    public boolean isAgentiInitialized() {
        return agentiInitialized;
    }

    public void setAgentiInitialized(final boolean agentiInitialized) {
        this.agentiInitialized = agentiInitialized;
    }

    public UserController getUserController() {
        return userController;
    }

    public void setUserController(final UserController userController) {
        this.userController = userController;
    }

    /**
     * Turns an optional filter object into its code, or "" when it is unset.
     */
    private static String getTelbetixCodeOrEmptyString(final TelbetixObject telbetixObject) {
        return null == telbetixObject ? "" : telbetixObject.getCodice();
    }

    /**
     * Area-head list, loaded once per session with user and language and never invalidated by this
     * bean.
     */
    public TelbetixTable getCapiarea() {
        if (!isCapiareaInitialized()) {
            this.capiarea = getGenericTelbetixFacade()
                    .getTelbetixTable("capiarea", new String[] { getUser().getName(), getLocale().getLanguage() });
            setCapiareaInitialized(true);
        }
        return capiarea;
    }

    /**
     * A new area head makes both the agents list and the chosen agent stale, so the list reloads
     * on its next read and the agent filter is cleared.
     */
    public void capoareaChanged() {
        setAgentiInitialized(false);
        getScheduleSearchParams().setAgente(null);
    }

    /**
     * Clears the promoter filter whenever the agent changes; the promoters list itself is left
     * cached.
     */
    public void agenteChanged() {
        getScheduleSearchParams().setPromoter(null);
    }

    public void setCapiarea(final TelbetixTable capiarea) {
        this.capiarea = capiarea;
    }

    public boolean isCapiareaInitialized() {
        return capiareaInitialized;
    }

    public void setCapiareaInitialized(final boolean capiareaInitialized) {
        this.capiareaInitialized = capiareaInitialized;
    }

    /**
     * Promoter list, loaded with user and language on first read and kept until its flag is reset.
     */
    public TelbetixTable getPromoters() {
        if (!isPromotersInitialized()) {
            this.promoters = getGenericTelbetixFacade()
                    .getTelbetixTable("promoters", new String[] { getUser().getName(), getLocale().getLanguage() });
            setPromotersInitialized(true);
        }
        return promoters;
    }

    public void setPromoters(final TelbetixTable promoters) {
        this.promoters = promoters;
    }

    public boolean isPromotersInitialized() {
        return promotersInitialized;
    }

    public void setPromotersInitialized(final boolean promotersInitialized) {
        this.promotersInitialized = promotersInitialized;
    }

    public boolean isTypesInitialized() {
        return typesInitialized;
    }

    public void setTypesInitialized(final boolean typesInitialized) {
        this.typesInitialized = typesInitialized;
    }

    /**
     * Customer types come from the customer_types query and are cached in the same way as the
     * other lookup lists.
     */
    public TelbetixTable getTypes() {
        if (!isTypesInitialized()) {
            this.types = getGenericTelbetixFacade()
                    .getTelbetixTable("customer_types", new String[] { getUser().getName(), getLocale().getLanguage() });
            setTypesInitialized(true);
        }
        return types;
    }

    public void setTypes(final TelbetixTable types) {
        this.types = types;
    }

    /**
     * True for null or for a code that is blank after trimming; init() uses it to turn blank user
     * defaults into unset filters.
     */
    private static boolean isEmpty(final TelbetixObject telbetixObject) {
        return null == telbetixObject || telbetixObject.getCodice().trim().isEmpty();
    }

    /**
     * Province list, fetched on first read with user and language and reused while
     * provinceInitialized is true.
     */
    public TelbetixTable getProvince() {
        if (!isProvinceInitialized()) {
            this.province = getGenericTelbetixFacade()
                    .getTelbetixTable("province", new String[] { getUser().getName(), getLocale().getLanguage() });
            setProvinceInitialized(true);
        }
        return province;
    }

    public void setProvince(final TelbetixTable province) {
        this.province = province;
    }

    public boolean isProvinceInitialized() {
        return provinceInitialized;
    }

    public void setProvinceInitialized(final boolean provinceInitialized) {
        this.provinceInitialized = provinceInitialized;
    }

    /**
     * Fetches the utenti query with user and language whenever assegnatariInitialized is false.
     */
    public TelbetixTable getAssegnatari() {
        if (!isAssegnatariInitialized()) {
            this.assegnatari = getGenericTelbetixFacade()
                    .getTelbetixTable("utenti", new String[] { getUser().getName(), getLocale().getLanguage() });
        }
        return assegnatari;
    }

    public void setAssegnatari(final TelbetixTable assegnatari) {
        this.assegnatari = assegnatari;
    }

    public boolean isAssegnatariInitialized() {
        return assegnatariInitialized;
    }

    public void createContactVisit() {
        // Observers of CreateContactVisit receive a newly constructed event. The agenda is searched
        // again when shown next, so that it lists the saved visit.
        getCreateContactVisitEvent().fire(new CreateContactVisit());
        setSearchRequired(true);
    }

    /**
     * Fires a new CreateCustomerVisit to its observers and marks the results for reload, as
     * createContactVisit does.
     */
    public void createCustomerVisit() {
        getCreateCustomerVisitEvent().fire(new CreateCustomerVisit());
        setSearchRequired(true);
    }

    public void setAssegnatariInitialized(final boolean assegnatariInitialized) {
        this.assegnatariInitialized = assegnatariInitialized;
    }

    /**
     * Plain holder with no loading logic of its own.
     */
    public TelbetixTable getNewScheduleItem() {
        return newScheduleItem;
    }

    public void setNewScheduleItem(final TelbetixTable newScheduleItem) {
        this.newScheduleItem = newScheduleItem;
    }

    public Event<CreateContactVisit> getCreateContactVisitEvent() {
        return createContactVisitEvent;
    }

    public void setCreateContactVisitEvent(final Event<CreateContactVisit> createContactVisitEvent) {
        this.createContactVisitEvent = createContactVisitEvent;
    }

    public Event<CreateCustomerVisit> getCreateCustomerVisitEvent() {
        return createCustomerVisitEvent;
    }

    public void setCreateCustomerVisitEvent(final Event<CreateCustomerVisit> createCustomerVisitEvent) {
        this.createCustomerVisitEvent = createCustomerVisitEvent;
    }

}
