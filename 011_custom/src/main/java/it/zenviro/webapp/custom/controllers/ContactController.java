/*
 * A session-scoped JSF bean that holds the one contact being edited as a single-row TelbetixTable,
 * along with the lookup lists its form needs. Contacts are loaded or cleared by observed CDI
 * events (CreateContact, ContactSelection, CustomerSelection). Lookup lists are fetched lazily
 * through GenericTelbetixFacade by function name and cached behind boolean flags; when a parent
 * field changes, its dependent list (agents, profiles) is invalidated and the dependent field is
 * blanked. save() flattens the row into a parameter string and calls insert or modify. On success
 * it reloads the contact, writes both situation tables back row by row, can send a mail and
 * refreshes the contacts grid; on failure it turns the returned rows into per-field Faces
 * messages. Nearly every accessor reads row 0 of the contact, so a contact must be loaded before
 * the form uses them.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.controllers.GenericController;
import it.zenviro.webapp.custom.controllers.helper.ContactSelection;
import it.zenviro.webapp.custom.controllers.helper.CreateContact;
import it.zenviro.webapp.custom.controllers.helper.CustomerSelection;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.FUNUtil;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class ContactController implements Serializable {

    /**
     * onCustomerSelection acts only when the current view has this id, so a customer picked on
     * another page does not touch the contact.
     */
    private static final String VIEW_ID = "/views/protected/contact.xhtml";
    private static final long serialVersionUID = 1L;

    /**
     * Column codes of the contact row: area head, agent and promoter, which cascade in that order
     * through capoAreaChanged and agenteChanged.
     */
    private static final String CAPO_AREA = "CNARE";
    private static final String AGENTE = "CNCA1";
    private static final String PROMOTER = "CNPRM";
    /**
     * Column codes of the rows returned by the save functions: an error code, the field the row
     * refers to, and a message text.
     */
    private static final String CODICE_ERRORE = "J$ERRO";
    private static final String CAMPO_ERRORE = "J$CAMP";
    private static final String CAMPO_MESSAGGIO = "J$MESS";
    /**
     * Value of the field column in the first response row when the call finished; isOK needs it
     * together with a blank error code.
     */
    private static final String ESITO_GLOBALE = "FINE";
    /**
     * Form and tab view share the id "contact", so field client ids are built as
     * contact:contact:<field>:<field>.
     */
    private static final String CONTACT_FORM_ID = "contact";
    private static final String CONTACT_TABVIEW_ID = "contact";
    /**
     * Two company/profile pairs; each company column drives its own profile list through
     * getProfili1 or getProfili2.
     */
    private static final String DITTE1 = "CNDI1";
    private static final String PROFILI1 = "CNPR1";
    private static final String DITTE2 = "CNDI2";
    private static final String PROFILI2 = "CNPR2";

    /**
     * Selects which situation table setDocState edits.
     */
    private enum Situation {ACTUAL, REQUIRED};
    /**
     * Column names present in every situation row; setDocState writes the same state into all
     * five.
     */
    private enum DOC {PACON, PAOFF, PACAT, PACER, PALIS};
    public enum Operation {NEW, MOD, DEL}

    /**
     * Cached situation tables; null means not loaded yet, and the getters load them only once the
     * contact has a CNCLI code.
     */
    private TelbetixTable situazioneAttuale;
    private TelbetixTable situazioneRichiesta;
    private Operation operation;

    @Inject
    private Instance<GenericController> instanceGenericController;

    @Inject
    private MessageBundleHelper messageBundleHelper;

    @Inject
    private GenericTelbetixFacade genericTelbetixFacade;

    /**
     * Row 0 maps column codes to TelbetixObject values; null after a ContactSelection without an
     * id.
     */
    private TelbetixTable contact;
    private boolean searchRequired;

    /**
     * Each lookup table is paired with a flag: while the flag is false, the next get queries the
     * facade again and stores the result.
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

    /**
     * Only setAssegnatariInitialized changes this flag; while it stays false, getUtenti queries
     * the facade on every call.
     */
    private TelbetixTable utenti;
    private boolean assegnatariInitialized;

    private TelbetixTable newContact;

    /**
     * Set from outside; the company chosen in the contact row (CNDI1 or CNDI2), not these tables,
     * decides which profiles are loaded.
     */
    private TelbetixTable ditte1;
    private TelbetixTable ditte2;

    @Inject
    private UserController userController;

    @Inject
    private ContactsController contactsController;

    @Inject
    private EventsController eventsController;
    

    @Inject
    @LoggedUser
    private User user;

    private Map<String, TelbetixObject> selection;

    private TelbetixTable profili1;
    private boolean profili1Initialized;

    private TelbetixTable profili2;
    private boolean profili2Initialized;

    public GenericTelbetixFacade getGenericTelbetixFacade() {
        return genericTelbetixFacade;
    }

    public void setGenericTelbetixFacade(final GenericTelbetixFacade genericTelbetixFacade) {
        this.genericTelbetixFacade = genericTelbetixFacade;
    }
    
    public Map<String, TelbetixObject> getSelection() {
        return selection;
    }

    public void onRowSelected() {
    }    
    
    public User getUser() {
        return user;
    }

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
     * Needs an active FacesContext with a view root; the language code is passed to most lookup
     * functions.
     */
    private static Locale getLocale() {
        return FacesContext.getCurrentInstance().getViewRoot().getLocale();
    }

    public boolean isSearchRequired() {
        return searchRequired;
    }

    public void setSearchRequired(final boolean searchRequired) {
        this.searchRequired = searchRequired;
    }

    public TelbetixTable getContact() {
        return contact;
    }

    public void setContact(final TelbetixTable contact) {
        this.contact = contact;
    }

    /**
     * Writes the chosen customer id into the CNCLA field, but only on the contact page and only
     * when a contact is loaded. On an Ajax request the field and its CNCLA_DEC companion are added
     * to the render ids so both refresh without a full page reload.
     */
    public void onCustomerSelection(@Observes final CustomerSelection customerSelection) {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        final PartialViewContext partialViewContext = facesContext.getPartialViewContext();
        String viewId = facesContext.getViewRoot().getViewId();
        if(VIEW_ID.equals(viewId) && null!=getContact()) {
            getContact().getRows().get(0).put("CNCLA", customerSelection.getCustomerId());
            if (partialViewContext.isPartialRequest()) {
                partialViewContext.getRenderIds().add(CONTACT_TABVIEW_ID + ":" + CONTACT_FORM_ID + ":CNCLA:CNCLA");
                partialViewContext.getRenderIds().add(CONTACT_TABVIEW_ID + ":" + CONTACT_FORM_ID + ":CNCLA_DEC");
            }
        }
    }

    /**
     * Agents are filtered by the area head currently set in the row; an empty area head is passed
     * as "". The list is reused until capoAreaChanged clears the flag.
     */
    public TelbetixTable getAgenti() {
        if(!isAgentiInitialized()) {
            agenti = getGenericTelbetixFacade().getTelbetixTable("agenti", new String[]{getUser().getName(), getLocale().getLanguage(), getTelbetixCodeOrEmptyString(getContact().getRows().get(0).get(CAPO_AREA))});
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
     * Turns an absent value into "", which callers treat as "not set" (for example, no CNCLI means
     * the contact has never been saved).
     */
    private static String getTelbetixCodeOrEmptyString(final TelbetixObject telbetixObject) {
        return null==telbetixObject?"":telbetixObject.getCodice();
    }

    /**
     * Area heads do not depend on any contact field, so the list is loaded once and kept until
     * setCapiareaInitialized(false).
     */
    public TelbetixTable getCapiarea() {
        if(!isCapiareaInitialized()) {
            capiArea = getGenericTelbetixFacade().getTelbetixTable("capiarea", new String[]{getUser().getName(), getLocale().getLanguage()});
            setCapiareaInitialized(true);
        }        
        return capiArea;
    }

    /**
     * The agent list is keyed on the area head, so it is invalidated and the chosen agent is
     * blanked; otherwise an agent from the old area would stay selected.
     */
    public void capoAreaChanged() {
        setAgentiInitialized(false);
        getContact().getRows().get(0).put(AGENTE, null);
    }

    /**
     * Profiles depend on the first company, so the profile list is reloaded and the chosen profile
     * cleared.
     */
    public void ditte1Changed() {
        setProfili1Initialized(false);
        getContact().getRows().get(0).put(PROFILI1, null);
    }
    
    public void setDitte1(final TelbetixTable ditte1) {
        this.ditte1 = ditte1;
    }
    
    public TelbetixTable getDitte1() {
        return ditte1;
    }
    
    public boolean isProfili1Initialized() {
        return profili1Initialized;
    }

    public void setProfili1Initialized(final boolean profili1Initialized) {
        this.profili1Initialized = profili1Initialized;
    }

    /**
     * Uses the shared "profili" function with the company code from CNDI1; profili2 uses the same
     * function with its own cache.
     */
    public TelbetixTable getProfili1() {
        if(!isProfili1Initialized()) {
            profili1 = getGenericTelbetixFacade().getTelbetixTable("profili", new String[]{getUser().getName(), getLocale().getLanguage(), getTelbetixCodeOrEmptyString(getContact().getRows().get(0).get(DITTE1))});
            setProfili1Initialized(true);
        }
        return profili1;
    }
    
    /**
     * Same cascade as ditte1Changed, for the second company/profile pair.
     */
    public void ditte2Changed() {
        setProfili2Initialized(false);
        getContact().getRows().get(0).put(PROFILI2, null);
    }
    
    public void setDitte2(final TelbetixTable ditte2) {
        this.ditte2 = ditte2;
    }
    
    public TelbetixTable getDitte2() {
        return ditte2;
    }    
        
    public boolean isProfili2Initialized() {
        return profili2Initialized;
    }

    public void setProfili2Initialized(final boolean profili2Initialized) {
        this.profili2Initialized = profili2Initialized;
    }
    
    public TelbetixTable getProfili2() {
        if(!isProfili2Initialized()) {
            profili2 = getGenericTelbetixFacade().getTelbetixTable("profili", new String[]{getUser().getName(), getLocale().getLanguage(), getTelbetixCodeOrEmptyString(getContact().getRows().get(0).get(DITTE2))});
            setProfili2Initialized(true);
        }
        return profili2;
    }
    
    /**
     * Only the chosen promoter is cleared; the promoter list itself is not filtered by agent, so
     * it keeps its cache.
     */
    public void agenteChanged() {
        getContact().getRows().get(0).put(PROMOTER , null);
    }

    public void setCapiarea(final TelbetixTable capiarea) {
        this.capiArea = capiarea;
    }
    
    public boolean isCapiareaInitialized() {
        return capiareaInitialized;
    }

    public void setCapiareaInitialized(final boolean capiareaInitialized) {
        this.capiareaInitialized = capiareaInitialized;
    }

    public TelbetixTable getPromoters() {
        if(!isPromotersInitialized()) {
            promoters = getGenericTelbetixFacade().getTelbetixTable("promoters", new String[]{getUser().getName(), getLocale().getLanguage()});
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
     * Does not consult typesInitialized, so the types are queried again on every call.
     */
    public TelbetixTable getTypes() {
        types = getGenericTelbetixFacade().getTelbetixTable("contact_types", new String[] {getUser().getName(), getLocale().getLanguage()});
        return types;
    }

    public void setTypes(final TelbetixTable types) {
        this.types = types;
    }

    public TelbetixTable getProvince() {
        if(!isProvinceInitialized()) {
            province = getGenericTelbetixFacade().getTelbetixTable("province", new String[] {getUser().getName(), getLocale().getLanguage()});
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

    public TelbetixTable getUtenti() {
        if(!isAssegnatariInitialized()) {
            utenti = getGenericTelbetixFacade().getTelbetixTable("utenti", new String[] {getUser().getName(), getLocale().getLanguage()});
        }
        return utenti;
    }

    public void setAssegnatari(final TelbetixTable assegnatari) {
        this.utenti = assegnatari;
    }

    public boolean isAssegnatariInitialized() {
        return assegnatariInitialized;
    }

    public void setAssegnatariInitialized(final boolean assegnatariInitialized) {
        this.assegnatariInitialized = assegnatariInitialized;
    }

    public TelbetixTable getNewContact() {
        return newContact;
    }

    /**
     * init_contact returns the starting row for this user; its CNCLI is what later makes save()
     * choose insert or modify.
     */
    private TelbetixTable createNewContact()
    {
        return getGenericTelbetixFacade().getTelbetixTable("init_contact", new String[] {getUser().getName()});
    }

    /**
     * read_contact returns the stored contact as a single-row table keyed by id.
     */
    private TelbetixTable findContact(final String contactId)
    {
        return getGenericTelbetixFacade().getTelbetixTable("read_contact", new String[] {contactId});
    }

    public void listener()
    {
    }

    /**
     * The situation caches and the agent and profile lists are dropped so they are not carried
     * over from the previously shown contact.
     */
    public void onCreateNewContact(@Observes final CreateContact createContact) {
        setContact(createNewContact());
        setSituazioneAttuale(null);
        setSituazioneRichiesta(null);
        setAgentiInitialized(false);
        setProfili1Initialized(false);
        setProfili2Initialized(false);
    }

    /**
     * An empty id clears the contact. The situation caches and the agent and profile lists are
     * reset because they are tied to the previous contact.
     */
    public void onContactSelection(@Observes final ContactSelection contactSelection) {
        // An event without a contact id gives "", which clears the contact.
        final String contactId = getTelbetixCodeOrEmptyString(contactSelection.getContactId());

        if (contactId.isEmpty()) {
            setContact(null);
        } else {
            setContact(findContact(contactId));
        }
        setSituazioneAttuale(null);
        setSituazioneRichiesta(null);
        setAgentiInitialized(false);
        setProfili1Initialized(false);
        setProfili2Initialized(false);
    }

    public TelbetixTable getSituazioneRichiesta() {
        // Loaded only for a saved contact. For a new one this returns null, and save() then skips
        // it. Note that it reads getContact() without a null check.
        if (null == situazioneRichiesta && !getTelbetixCodeOrEmptyString(getContact().getRows().get(0).get("CNCLI")).isEmpty()) {
            situazioneRichiesta = getGenericTelbetixFacade().getTelbetixTable("read_situazione_richiesta", new String[] {getUser().getName(), getContact().getRows().get(0).get("CNCLI").getCodice()});
        }
        return situazioneRichiesta;
    }

    /**
     * Same lazy rule as getSituazioneRichiesta, using the read_situazione_attuale function.
     */
    public TelbetixTable getSituazioneAttuale() {
        if (null == situazioneAttuale && !getTelbetixCodeOrEmptyString(getContact().getRows().get(0).get("CNCLI")).isEmpty()) {
            situazioneAttuale = getGenericTelbetixFacade().getTelbetixTable("read_situazione_attuale", new String[] {getUser().getName(), getContact().getRows().get(0).get("CNCLI").getCodice()});
        }
        return situazioneAttuale;
    }

    public Operation getOperation() {
        return operation;
    }

    public void save() {
        // Builds one space-separated string " XX(value)" for each column, dropping the first two
        // characters of the column code. For example, column CNRAG holding "abc" adds " RAG(abc)".
        String params = "";
        final Map<String, TelbetixObject> mapValues = getContact().getRows().get(0);
        for (Column column : getContact().getColumns()) {
            final String value = getTelbetixCodeOrEmptyString(mapValues.get(column.getCode()));
            params += " " + column.getCode().substring(2) + "(" + FUNUtil.escape(value) + ")";
        }

        // An empty CNCLI means the contact was never stored, so the insert function is used;
        // otherwise the existing contact is modified.
        String contactId = getTelbetixCodeOrEmptyString(mapValues.get("CNCLI"));
        String funName = contactId.isEmpty() ? "insert_contact" : "modify_contact";

        TelbetixTable result = getGenericTelbetixFacade().getTelbetixTable(funName, new String[] {getUser().getName(), params});

        boolean isOk = isOK(result);

        if (isOk) {
            // on insertion, read the new contact id and re-render the form
            if (contactId.isEmpty()) {
                // On insert, the new id is only in the response rows; it is needed to reload the
                // contact below.
                contactId = extractContactId(result);
                final FacesContext facesContext = FacesContext.getCurrentInstance();
                facesContext.getPartialViewContext().getRenderIds().add(CONTACT_FORM_ID);
            }
            // Read before setContact replaces the row in which the form stored the flag and the
            // text.
            final boolean isInviaMail = getInviaMail();
            final String txtMail = getContact().getRows().get(0).get("TXTMAIL").getCodice();

            // After the reload CNCLI is set, so for a new contact the situation getters below can
            // load their tables for the first time.
            setContact(findContact(contactId));

            // Each situation row is sent as its own save call; a null table (no loaded situation)
            // is skipped.
            saveSituazioneRichiesta(getSituazioneRichiesta());
            saveSituazioneAttuale(getSituazioneAttuale());

            if (isInviaMail) {
                sendMail(txtMail);
                // the mail is one of the contact's events: the events tab reads them again
                eventsController.setDataInitialized(false);
            }
            // a grid already shown searches again, so it shows the saved contact (a pending search
            // will anyway, and getData() would run it now)
            if (!contactsController.isSearchRequired() && null != contactsController.getData()) {
                contactsController.search();
            }
        } else {
            // On failure the contact is not reloaded, so the user's input stays in the form next
            // to the error messages.
            setErrors(result);
        }
    }

    /**
     * Produces one parameter string per row, each entry written as "XX(value) " with the
     * two-character key prefix dropped. Entries follow the map's iteration order.
     */
    private static List<String> transform(final TelbetixTable telbetixTable) {
        final List<String> paramsList = new LinkedList<>();
        for (final Map<String, TelbetixObject> row : telbetixTable.getRows()) {
            String params = "";
            for (final Map.Entry<String, TelbetixObject> entry : row.entrySet()) {
                params += entry.getKey().substring(2) + "(" + FUNUtil.escape(getTelbetixCodeOrEmptyString(entry.getValue())) + ") ";
            }
            paramsList.add(params);
        }
        return paramsList;
    }

    /**
     * Called only after a successful contact save, because the situation tables are tied to the
     * contact's CNCLI code.
     */
    private void saveSituazioneRichiesta(final TelbetixTable telbetixTable) {
        if (null != telbetixTable) {
            final GenericTelbetixFacade gsf = getGenericTelbetixFacade();
            for (String params : transform(telbetixTable)) {
                gsf.getTelbetixTable("save_situazione_richiesta", new String[] {params});
            }
        }
    }

    private void saveSituazioneAttuale(final TelbetixTable telbetixTable) {
        if (null != telbetixTable) {
            final GenericTelbetixFacade gsf = getGenericTelbetixFacade();
            for (String params : transform(telbetixTable)) {
                gsf.getTelbetixTable("save_situazione_attuale", new String[] {params});
            }
        }
    }

    /**
     * The message text is escaped like the other FUN parameters; the recipient contact is
     * identified by CNCLI, which save() has just reloaded.
     */
    private void sendMail(final String msg) {
        final GenericTelbetixFacade gsf = getGenericTelbetixFacade();
        gsf.getTelbetixTable("send_mail", new String[] {getUser().getName(),
                                                     getContact().getRows().get(0).get("CNCLI").getCodice(),
                                                     FUNUtil.escape(msg)});
    }

    /**
     * The row whose field column equals "CODICE" carries the new contact id in its message column.
     * If no such row exists, the result is null.
     */
    private static String extractContactId(final TelbetixTable response) {
        final List<Map<String, TelbetixObject>> rows = response.getRows();
        String contactId = null;
        for (final Map<String, TelbetixObject> row : rows) {
            if (row.get(CAMPO_ERRORE).getCodice().equals("CODICE")) {
                contactId = row.get(CAMPO_MESSAGGIO).getCodice();
                break;
            }
        }
        return contactId;
    }

    /**
     * Each row with a non-empty error code attaches its message to the component named by that
     * row's field column, such as contact:contact:CNRAG:CNRAG. If any such row exists, one generic
     * message without a component id is added as well.
     */
    private void setErrors(final TelbetixTable table) {
        Boolean errorFound = false;
        final List<Map<String, TelbetixObject>> rows = table.getRows();

        final FacesContext facesContext = FacesContext.getCurrentInstance();
        for (final Map<String, TelbetixObject> row : rows) {
            final String ce = row.get(CAMPO_ERRORE).getCodice();
            if (!row.get(CODICE_ERRORE).getCodice().isEmpty()) {
                errorFound = true;
                final String m = row.get(CAMPO_MESSAGGIO).getCodice();
                final FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR, m, m);
                facesContext.addMessage(CONTACT_TABVIEW_ID + ":" + CONTACT_FORM_ID + ":" + ce + ":" + ce, fm);
            }
        }
        if (errorFound) {
            final String m = getMessageBundleHelper().get("messages", "generic_error");
            final FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR, m, m);
            facesContext.addMessage(null, fm);
        }
    }

    /**
     * An empty response counts as failure. Otherwise, the first row must have "FINE" in its field
     * column and a blank error code, both compared after trimming.
     */
    private static boolean isOK(final TelbetixTable table) {
        return !table.getRows().isEmpty() && table.getRows().get(0).get(CAMPO_ERRORE).getCodice().trim().equals(ESITO_GLOBALE) && table.getRows().get(0).get(CODICE_ERRORE).getCodice().trim().isEmpty();
    }

    public void setOperation(final Operation operation) {
        this.operation = operation;
    }

    public void setSituazioneAttuale(final TelbetixTable situazioneAttuale) {
        this.situazioneAttuale = situazioneAttuale;
    }

    public void setSituazioneRichiesta(final TelbetixTable situazioneRichiesta) {
        this.situazioneRichiesta = situazioneRichiesta;
    }

    /**
     * row is a 1-based index coming from the view as a string; "2" updates list index 1. A
     * non-numeric value throws NumberFormatException, and a missing table makes this a no-op.
     */
    private void setDocState(final String row, final String state, final Situation situationType) {
        TelbetixTable situazione = null;
        switch (situationType) {
        case REQUIRED:
            situazione = getSituazioneRichiesta();
            break;
        case ACTUAL:
            situazione = getSituazioneAttuale();
            break;
        }
        if (null != situazione) {
            for (final DOC key : DOC.values()) {
                situazione.getRows().get(Integer.parseInt(row) - 1).get(key.toString()).setCodice(state);
            }
        }
    }

    /**
     * The "Check" actions write "R" and the "Close" actions write "I" into all DOC columns of the
     * given row.
     */
    public void setDocActualCheck(final String row) { setDocState(row, "R", Situation.ACTUAL); }
    public void setDocActualClose(final String row) { setDocState(row, "I", Situation.ACTUAL); }
    public void setDocReqCheck(final String row) { setDocState(row, "R", Situation.REQUIRED); }
    public void setDocReqClose(final String row) { setDocState(row, "I", Situation.REQUIRED); }

    /**
     * Boolean form fields are stored in the row as "1" for true and "" for false; each
     * getter/setter pair maps between the two.
     */
    public boolean getInviaMail() {
        return "1".equals(getContact().getRows().get(0).get("$$MAI").getCodice());
    }

    public void setInviaMail(final boolean inviaMail) {
        getContact().getRows().get(0).get("$$MAI").setCodice(inviaMail ? "1" : "");
    }

    public boolean getProssimaVisita() {
        return "1".equals(getContact().getRows().get(0).get("CNFPV").getCodice());
    }

    public void setProssimaVisita(final boolean prossimaVisita) {
        getContact().getRows().get(0).get("CNFPV").setCodice(prossimaVisita ? "1" : "");
    }

    /**
     * values is a ";"-separated list that may contain spaces around the separators; for example,
     * "A ; B" gives [A, B]. The result keeps the element-table rows whose £RITEL code is in that
     * list, in table order.
     */
    public List<Map<String, TelbetixObject>> getCustomStates(final String values) {

        final String delimiter = "\\s*;\\s*";
        final List<String> codes = Arrays.asList(values.split(delimiter));
        final TelbetixTable table = instanceGenericController.get().getTableElementsByType("TA;B£WCO");
        final List<Map<String, TelbetixObject>> result = new LinkedList<>();
        for (final Map<String, TelbetixObject> row : table.getRows()) {
            if (codes.contains(row.get("£RITEL").getCodice())) {
                result.add(row);
            }
        }
        return result;
    }
}
