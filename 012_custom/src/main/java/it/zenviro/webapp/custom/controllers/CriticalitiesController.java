package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.controllers.helper.CreateCriticality;
import it.zenviro.webapp.custom.controllers.helper.CriticalitiesChanged;
import it.zenviro.webapp.custom.controllers.helper.CriticalitySearchParams;
import it.zenviro.webapp.custom.controllers.helper.CriticalitySelection;
import it.zenviro.webapp.custom.controllers.helper.CriticalitySelectionForConfirm;
import it.zenviro.webapp.custom.controllers.helper.CriticalitySelectionForPDF;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.component.TelbetixTree;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;

/**
 * Gestisce le informazioni sul catalogo dei casi di anomalia.
 *
 */
@Named
@SessionScoped
public class CriticalitiesController implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String yyyyMMdd = "yyyyMMdd";
    private CriticalitySearchParams searchParams;

    @Inject
    private Event<CreateCriticality> createCriticalityEvent;

    @Inject
    private Event<CriticalitySelectionForPDF> CriticalitySelectionForPDFEvent;

    @Inject
    private Event<CriticalitySelectionForConfirm> CriticalitySelectionForConfirmEvent;

    @Inject
    private MessageBundleHelper messageBundleHelper;

    private boolean searchRequired;
    private TelbetixObject criticalityCodeForPDF;
    private TelbetixObject criticalityCodeForConfirm;

    @Inject
    private GenericTelbetixFacade genericTelbetixFacade;

    @Inject
    private CriticalityController criticalityController;

    /**
     * Contiene le righe che costituiscono il catalogo delle criticalità a partire
     * dai parametri di ricerca (vedi
     * {@link CriticalitiesController#searchParams}). La valorizzazione di questo
     * attributo, basato su un risultato dei servizi centrali Telbetix, è lasciata in
     * carico al metodo getter. Questo accade quando il campo searchRequired viene
     * a true.
     */
    private TelbetixTable data;

    private TelbetixTreeNode telbetixTreeNode;

    private String name;

    /**
     * Per evitare che l'albero venga ricaricato ad ogni richiesta.
     */
    private boolean rootInitialized;

    private TelbetixTable status;

    /**
     * Indica se l'attributo status è stato inizializzato.
     */
    private boolean statusInitialized;

    private TelbetixTable jobs;

    /**
     * Indica se l'attributo jobs è stato inizializzato.
     */
    private boolean jobsInitialized;

    @Inject
    @LoggedUser
    private User user;

    private Map<String, TelbetixObject> selection;

    @Inject
    private Event<CriticalitySelection> criticalitySelectionEvent;

    private TreeNode selectedNode;

    /**
     * Ritorna l'albero delle soluzioni pagando il costo di inizializzarlo al primo accesso.
     *
     * @return the solutions root
     */
    public TreeNode getSolutionsRoot() {
        // The tree is fetched once per session, with no parameters, and its children are shown
        // rather than hidden.
        if (!this.isRootInitialized()) {
            telbetixTreeNode = this.getGenericTelbetixFacade().getTelbetixTreeNode("tree_criticalities",
                    new String[] {});
            telbetixTreeNode.setHidingChildren(false);

            this.setRootInitialized(true);
        }
        // Each call wraps the cached node in a new TelbetixTree. Two calls therefore return different
        // objects over the same nodes, which is why getSelectedNode keeps the first one.
        return new TelbetixTree(telbetixTreeNode);
    }


    public TelbetixTable getData() {
        if (isSearchRequired()) {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd);
            CriticalitySearchParams sps = getSearchParams();
            // The parameter order is user internal id, from, to, job code, status code. A null
            // bound is sent as "00000000" or "99999999", the lowest and highest eight-digit
            // values, so that side stays open. A missing job or status is sent as an empty string.
            data = this.getGenericTelbetixFacade().getTelbetixTable("criticalities",
                    new String[] { getUser().getInternalId(),
                            sps.getFrom() == null ? "00000000" : sdf.format(sps.getFrom()),
                            sps.getTo() == null ? "99999999" : sdf.format(sps.getTo()),
                            getTelbetixCodeOrEmptyString(sps.getJobs()), getTelbetixCodeOrEmptyString(sps.getStatus()) });
            // Cleared only after a successful call. From then on the cached table is returned
            // until search(), a CriticalitiesChanged event or removeCriticality raises the flag.
            setSearchRequired(false);
        }
        return data;
    }

    /**
     * Inizializza l'attributo {@link CriticalitiesController#searchParams}.
     */
    @PostConstruct
    private void init() {
        searchParams = new CriticalitySearchParams();
    }

    /**
     * Invocato quando viene selezionata la riga da visualizzare nel dettaglio.
     *
     * Il metodo non ha un corpo perchè l'interesse è intercettare, grazie ad esso,
     * che è stata effettuata una selezione su una delle righe attraverso
     * l'invocazione dell'evento onRowSelected.
     */
    public void onRowSelected() {
    }

    /**
     * Osserva l'evento {@link CriticalitiesChanged}. Quando ciò accade l'attributo
     * searchRequired viene settato a true per forzare al ricaricamento del catalogo
     * dei casi di anomalia.
     *
     * @param changed l'evento di modifica delle criticalità
     */
    public void onCriticalitiesChanged(@Observes CriticalitiesChanged changed) {
        // Raising the flag forces a new query on the next getData. Clearing data drops the old
        // table at once.
        setSearchRequired(true);
        setData(null);
    }

    /**
     * Ritorna l'evento da inviare quando una criticalità viene selezionata.
     *
     * @return the criticality selection event
     */
    public Event<CriticalitySelection> getCriticalitySelectionEvent() {
        return criticalitySelectionEvent;
    }

    /**
     * Consente di impostare l'evento da inviare quando una criticalità viene selezionata.
     *
     * @param criticalitySelectionEvent the new criticality selection event
     */
    public void setCriticalitySelectionEvent(Event<CriticalitySelection> criticalitySelectionEvent) {
        this.criticalitySelectionEvent = criticalitySelectionEvent;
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
     * Consente di impostare la component per le invocazioni ai servizi centrali Telbetix.
     *
     * @param gTelbetixFacade the new generic Telbetix facade
     */
    public void setGenericTelbetixFacade(GenericTelbetixFacade gTelbetixFacade) {
        this.genericTelbetixFacade = gTelbetixFacade;
    }

    /**
     * Forza il ricaricamento del catalogo dei casi di anomalia.
     */
    public void resetData() {
        // This does not raise searchRequired, so getData returns null until a search or a change
        // event.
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
     * @param selection the selection to set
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
     * @param user the user to set
     */
    public void setUser(final AppUser user) {
        this.user = user;
    }

    private static Locale getLocale() {
        // Needs a current FacesContext with a view root. Outside a JSF request, getCurrentInstance
        // returns null.
        return FacesContext.getCurrentInstance().getViewRoot().getLocale();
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
     * casi di anomalia.
     *
     * @param rows the new data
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
     * @param searchRequired the new search required
     */
    public void setSearchRequired(final boolean searchRequired) {
        this.searchRequired = searchRequired;
    }

    /**
     * Trasforma la stringa in maiuscolo secondo il locale della vista; null
     * diventa la stringa vuota.
     *
     * @param input stringa da convertire eventualmente
     * @return La stringa maiuscola, o vuota se l'input è null
     */
    private static String n2esAndToUpper(final String input) {
        // The conversion uses the view locale, so the result can differ between locales for the
        // same input.
        return input == null ? "" : input.toUpperCase(getLocale());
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
     * @param messageBundleHelper the new message bundle helper
     */
    public void setMessageBundleHelper(final MessageBundleHelper messageBundleHelper) {
        this.messageBundleHelper = messageBundleHelper;
    }

    /**
     * Fornisce i parametri di ricerca.
     *
     * @return the search params
     */
    public CriticalitySearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * Consente di impostare i parametri di ricerca.
     *
     * @param searchParams the new search params
     */
    public void setSearchParams(final CriticalitySearchParams searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * Avvia la procedura di creazione di un caso. Si veda {@link CreateCriticality}.
     *
     */
    public void createCriticality() {
        getCreateCriticalityEvent().fire(new CreateCriticality());
    }

    /**
     * Fornisce l'evento da inviare all'editor di creazione di una criticalità.
     *
     * @return the createCriticalityEvent
     */
    public Event<CreateCriticality> getCreateCriticalityEvent() {
        return createCriticalityEvent;
    }

    /**
     * Consente di impostare l'evento da inviare all'editor di creazione di una
     * criticalità.
     *
     * @param createCriticalityEvent the createCriticalityEvent to set
     */
    public void setCreateCriticalityEvent(Event<CreateCriticality> createCriticalityEvent) {
        this.createCriticalityEvent = createCriticalityEvent;
    }

    /**
     * This goes through the setter, so a CriticalitySelectionForPDF event carrying null is fired
     * too.
     */
    public void removeCurrentCriticalityCodeForPDF() {
        setCriticalityCodeForPDF(null);
    }





    /**
     * Notifica ai controller dipendenti che una criticalità è stata selezionata.
     *
     * @param telbetixObject the new criticality
     */
    public void setCriticality(TelbetixObject telbetixObject) {
        // Nothing is stored here. Observers of CriticalitySelection receive the object, and null
        // is passed on unchanged.
        CriticalitySelection criticalitySelection = new CriticalitySelection();

        criticalitySelection.setCriticality(telbetixObject);
        getCriticalitySelectionEvent().fire(criticalitySelection);
    }

    /**
     * Cancella la criticalità tramite i servizi Telbetix e forza il ricaricamento
     * del catalogo.
     * @param criticalityCode the criticality code
     */
    public void removeCriticality(TelbetixObject criticalityCode) {
        // criticalityCode must not be null. The returned table is ignored, and the selection is
        // kept.
        getGenericTelbetixFacade().getTelbetixTable("delete_criticality",
                new String[] { getUser().getInternalId(), criticalityCode.getCodice() });
        setSearchRequired(true);
        setData(null);

    }

    /**
     * Ritorna la descrizione dei possibili status di una criticalità interrogando
     * al primo accesso i servizi Telbetix.
     *
     * @return the status
     */
    public TelbetixTable getStatus() {
        // Guarded by the flag, not by null, so the service is asked once per session even if it
        // answers null. A value from setStatus before first access is overwritten.
        if (!isStatusInitialized()) {
            status = getGenericTelbetixFacade().getTelbetixTable("status", new String[] { getUser().getInternalId() });
            setStatusInitialized(true);
        }

        return status;
    }

    /**
     * Consente di impostare lo status.
     *
     * @param status the status to set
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
     * @param statusInitialized the statusInitialized to set
     */
    public void setStatusInitialized(boolean statusInitialized) {
        this.statusInitialized = statusInitialized;
    }

    /**
     * Ritorna la descrizione dei possibili jobs di una criticalità interrogando
     * al primo accesso i servizi Telbetix.
     *
     * @return the jobs
     */
    public TelbetixTable getJobs() {
        // Same once-per-session load as getStatus.
        if (!isJobsInitialized()) {
            jobs = getGenericTelbetixFacade().getTelbetixTable("jobs", new String[] { getUser().getInternalId() });
            setJobsInitialized(true);
        }

        return jobs;
    }

    /**
     * Consente di impostare i job.
     *
     * @param jobs the jobs to set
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
     * @param jobsInitialized the jobsInitialized to set
     */
    public void setJobsInitialized(boolean jobsInitialized) {
        this.jobsInitialized = jobsInitialized;
    }

    /**
     * Ritorna il codice dell'oggetto o la stringa vuota.
     *
     * @param telbetixObject the telbetixObject
     * @return the telbetix code or empty string
     */
    private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
        // A null object means no filter and becomes the empty string.
        return telbetixObject == null ? "" : telbetixObject.getCodice();
    }


    /**
     * Ritorna il codice del caso di anomalia da confermare.
     *
     * @return the criticalityCodeForConfirm
     */
    public TelbetixObject getCriticalityCodeForConfirm() {
        return criticalityCodeForConfirm;
    }

    /**
     * Consente di impostare il codice del caso di anomalia da confermare.
     *
     * @param criticalityCodeForConfirmSet the criticalityCodeForConfirm to set
     */
    public void setCriticalityCodeForConfirm(TelbetixObject criticalityCodeForConfirmSet) {
        // Assigned before firing, so listeners reading the getter see the new code. Null is fired
        // as well.
        this.criticalityCodeForConfirm = criticalityCodeForConfirmSet;

        // Notifica ai controller che una criticalità è stata selezionata per la conferma.
        CriticalitySelectionForConfirm criticalitySelectionForConfirm = new CriticalitySelectionForConfirm();
        criticalitySelectionForConfirm.setCriticality(criticalityCodeForConfirmSet);
        this.getCriticalitySelectionForConfirmEvent().fire(criticalitySelectionForConfirm);
    }

    /**
     * Fornisce l'evento da inviare alla conferma di una criticalità. Si veda {@link CriticalitySelectionForConfirm}.
     *
     * @return the cSelectionForConfirmEvent
     */
    public Event<CriticalitySelectionForConfirm> getCriticalitySelectionForConfirmEvent() {
        return CriticalitySelectionForConfirmEvent;
    }

    /**
     * Consente di impostare l'evento da inviare alla conferma di una criticalità. Si veda {@link CriticalitySelectionForConfirm}.
     *
     * @param cSelectionForConfirmEvent the cSelectionForConfirmEvent to set
     */
    public void setCriticalitySelectionForConfirmEvent(Event<CriticalitySelectionForConfirm> cSelectionForConfirmEvent) {
        this.CriticalitySelectionForConfirmEvent = cSelectionForConfirmEvent;
    }


    /**
     * Per evitare che l'albero venga ricaricato ad ogni richiesta.
     *
     * @return the rootInitialized
     */
    public boolean isRootInitialized() {
        return rootInitialized;
    }


    /**
     * Consente di impostare per evitare che l'albero venga ricaricato ad ogni richiesta.
     *
     * @param rootInitialized the rootInitialized to set
     */
    public void setRootInitialized(boolean rootInitialized) {
        this.rootInitialized = rootInitialized;
    }


    public TreeNode getSelectedNode() {
        // With no node selected yet, the root wrapper itself becomes the selection. This also
        // triggers the one-time tree load.
        if (this.selectedNode == null) {
                    this.selectedNode = this.getSolutionsRoot();
            }
        return this.selectedNode;
    }


    public void setSelectedNode(TreeNode selectedNode) {
        this.selectedNode = selectedNode;
    }


    public void onNodeSelect(NodeSelectEvent nodeSelectEvent) {
        TelbetixObject solutionCode = (TelbetixObject) nodeSelectEvent.getTreeNode().getData();

        // The code must be set before retrieveSolutionNotes, which works on the code set here.
        criticalityController.setSolutionCode(solutionCode);
        criticalityController.retrieveSolutionNotes();
    }

    /**
     * Fornisce name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }


    /**
     * Consente di impostare name.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Ritorna il codice del caso di anomalia per il PDF.
     *
     * @return the criticalityCodeForPDF
     */
    public TelbetixObject getCriticalityCodeForPDF() {
        return criticalityCodeForPDF;
    }


    /**
     * Imposta il codice del caso di anomalia per il PDF e pubblica l'evento per notificare ai controller dipendenti
     * che una criticalità è stata selezionata per il PDF.
     *
     * @param criticalityCodeForPDFToSet the new criticality code for PDF
     */
    public void setCriticalityCodeForPDF(TelbetixObject criticalityCodeForPDFToSet) {
        // Assigned before firing, so listeners reading getCriticalityCodeForPDF see the new value.
        this.criticalityCodeForPDF = criticalityCodeForPDFToSet;

        // Notifica ai controller che una criticalità è stata selezionata.
        CriticalitySelectionForPDF criticalitySelectionForPDF = new CriticalitySelectionForPDF();
        criticalitySelectionForPDF.setCriticality(criticalityCodeForPDFToSet);
        this.getCriticalitySelectionForPDFEvent().fire(criticalitySelectionForPDF);
    }

    /**
     * Fornisce l'evento da inviare al PDF di una criticalità. Si veda {@link CriticalitySelectionForPDF}.
     *
     * @return the criticalitySelectionForPDFEvent
     */
    public Event<CriticalitySelectionForPDF> getCriticalitySelectionForPDFEvent() {
        return CriticalitySelectionForPDFEvent;
    }

    /**
     * Consente di impostare l'evento da inviare al PDF di una criticalità. Si veda {@link CriticalitySelectionForPDF}.
     *
     * @param criticalitySelectionForPDFEvent the new criticality selection for PDF event
     */
    public void setCriticalitySelectionForPDFEvent(Event<CriticalitySelectionForPDF> criticalitySelectionForPDFEvent) {
        this.CriticalitySelectionForPDFEvent = criticalitySelectionForPDFEvent;
    }

}
