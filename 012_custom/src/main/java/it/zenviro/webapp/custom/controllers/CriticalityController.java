/*
 * Backs a session-long form for editing one criticality record, where every read and write is a
 * named call to GenericTelbetixFacade.getTelbetixTable. A CriticalitySelection event resets the
 * form state and stores the chosen code. It then loads the criticality row, its emergencies, its
 * associated solutions and ten notes (five sections, each in IT and EN). save, saveNotes and the
 * emergency save send the edited values back under the same code. Lookup tables are fetched once
 * per session behind boolean flags, and up to four JPEG images per criticality go through
 * FTPHelper under names built from the code. The code must be set before any keyed call, and most
 * readers take their values from row 0 of the returned table.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.FTPHelper;
import it.zenviro.webapp.custom.controllers.helper.CreateCriticality;
import it.zenviro.webapp.custom.controllers.helper.CriticalitiesChanged;
import it.zenviro.webapp.custom.controllers.helper.CriticalitySelection;
import it.zenviro.webapp.custom.controllers.helper.FormHelper;
import it.zenviro.webapp.custom.image.ImageTransformer;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.telbetix.FUNUtil;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.imageio.ImageIO;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.model.UploadedFile;

/**
 * Session scope keeps one instance per HTTP session, so every field here survives between requests
 * until overwritten. CDI requires beans in this passivating scope to be Serializable.
 */
@Named
@SessionScoped
public class CriticalityController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Row 0 of this table is the loaded criticality. getGeneric, getDisableCheckBox, getAlert,
	 * setAlert, isCriticalityNew and save all index it directly, so it must be loaded and hold a
	 * row before the view reads those properties.
	 */
	private TelbetixTable criticality;
	/**
	 * isCriticalityNew parses this column as a number, and a value of 0 marks a criticality not
	 * yet saved.
	 */
	private static final String CRITICALITY_ID_FIELD = "N§NREV";
	private static final String FIELD_NOTE_IT = "C$NOTA";
	/**
	 * Has the same value as FIELD_NOTE_IT, so the IT and EN note tables are both read through one
	 * column name.
	 */
	private static final String FIELD_NOTE_EN = "C$NOTA";
	
	/**
	 * save uses it to test a facade result with isOK and, on failure, to attach the result's
	 * errors to the form.
	 */
	@Inject private FormHelper formHelper;
	/**
	 * Each lookup table is paired with an ...Initialized flag. The getter fetches only while the
	 * flag is false, and then keeps the table for the rest of the session. Setting the flag back
	 * to false makes the next read fetch again.
	 */
	private TelbetixTable status;
	private boolean statusInitialized;
	private TelbetixTable type;
	private boolean typeInitialized;
	private TelbetixTable categories;
	private boolean categoriesInitialized;
	private TelbetixTable collaborators;
	private boolean collaboratorsInitialized;
	private TelbetixTable jobs;
	private boolean jobsInitialized;
	private TelbetixTable emergencies;
	private boolean emergenciesInitialized;
	/**
	 * Filled by readAssociatedSolutions for the current code and emptied by clearNotes.
	 * isSolutionAssociable compares candidate codes against its C£CDVA column, and while it is
	 * null every non-empty code passes that check.
	 */
	private TelbetixTable associatedSolutions;

	/**
	 * The notes... tables keep the raw result of each read for the view. The note... strings below
	 * hold row 0's text, which the form edits and saveNotes sends back.
	 */
	private TelbetixTable notesProcessIT;
	private TelbetixTable notesCriticalityIT;
	private TelbetixTable notesSolutionIT;
	private TelbetixTable notesRiskIT;
	private TelbetixTable notesImmediateActionIT;

	private TelbetixTable notesProcessEN;
	private TelbetixTable notesCriticalityEN;
	private TelbetixTable notesSolutionEN;
	private TelbetixTable notesRiskEN;
	private TelbetixTable notesImmediateActionEN;

	private String noteProcessIT;
	private String noteCriticalityIT;
	private String noteSolutionIT;
	private String noteRiskIT;
	private String noteImmediateActionIT;

	private String noteProcessEN;
	private String noteCriticalityEN;
	private String noteSolutionEN;
	private String noteRiskEN;
	private String noteImmediateActionEN;

	/**
	 * Key for nearly every facade call and for the image file names. It is set by
	 * criticalitySelected, and by save from the C1NREV value the server returns.
	 */
	private TelbetixObject criticalityCode;
	/**
	 * Only the four readNotesToAppend... calls and retrieveSolutionNotes use it. The former call
	 * getCodice on it directly, so it must be set before appendSolutionNotes runs.
	 */
	private TelbetixObject solutionCode; //codice della soluzione proposta selezionata

	/**
	 * Hold the row-0 texts read from the solution library. appendSolutionNotes joins each
	 * non-empty one onto the matching editable note with " - ".
	 */
	private String appendedNoteCriticalityIT;
	private String appendedNoteCriticalityEN;
	private String appendedNoteSolutionsIT;
	private String appendedNoteSolutionsEN;

	/**
	 * appendSelectedAssociatedSolution builds it, saveSelectedAssociatedSolutions sends it, and
	 * initialize resets it to "".
	 */
	private String selectedAssociatedSolutions; //soluzioni proposte associate, separate da ";"
	private Boolean uneditableNote; //flag enable/disable sezione note guidata generale alla pressione di Z
	private Boolean generic; //true se la criticità è generica
	/**
	 * initialize sets it false and appendData sets it true. getGeneric and getDisableCheckBox
	 * force it true whenever the row's N§FL02 is "S".
	 */
	private Boolean disableCheckBox;

	/**
	 * Per-section lock flags. setUneditableAllNotes writes all ten at once, and callers that need
	 * some sections locked set those flags afterwards.
	 */
	private Boolean uneditableNoteCriticalityIT;
	private Boolean uneditableNoteCriticalityEN;
	private Boolean uneditableNoteRiskIT;
	private Boolean uneditableNoteRiskEN;
	private Boolean uneditableNoteSolutionsIT;
	private Boolean uneditableNoteSolutionsEN;
	private Boolean uneditableNoteImmediateActionIT;
	private Boolean uneditableNoteImmediateActionEN;
	private Boolean uneditableNoteProcessIT;
	private Boolean uneditableNoteProcessEN;

	/**
	 * Holds "" after initialize, "N" after setGeneric(true) or generic(true), and "S" after
	 * appendData accepts a solution. saveSelectedAssociatedSolutions sends the current value.
	 */
	private String genericAsString;

	/**
	 * getEmergenciesFlags rebuilds this map on every call, with the description as key and the
	 * code as value, for the checkbox list.
	 */
	private Map<String, String> emergenciesFlags;
	/**
	 * Codes checked in the emergency list. criticalitySelected seeds it from the stored rows, and
	 * saveSelectedEmergenciesFlags joins it with ";". criticalityCreated sets it to null, which is
	 * then sent as "".
	 */
	private List<String> selectedEmergenciesFlags;
	private boolean emergenciesFlagsInitialized;

	/**
	 * The last upload for each image slot. The stored image is produced from it by
	 * handleGenericImage.
	 */
	private UploadedFile uploadedFile1;
	private UploadedFile uploadedFile2;
	private UploadedFile uploadedFile3;
	private UploadedFile uploadedFile4;

	/**
	 * imagesPath and imagesDirectory are concatenated with nothing between them, so any separator
	 * between the two must already be part of the values.
	 */
	@Resource(name = "imagesPath")
	private String imagesPath = "imagesPath";
	/**
	 * A "/" then "<code>_<n>.jpg" follows this value. For example, imagesDirectory "D", code "42"
	 * and slot 3 give ".../D/42_3.jpg" after imagesPath.
	 */
	@Resource(name = "imagesDirectoryCriticality")
	private String imagesDirectory = "imagesDirectoryCriticality";

	private Boolean alert;

	/**
	 * Every image read, write and delete goes through this helper. The three places that build the
	 * file name must stay identical, or an uploaded image will not be found again.
	 */
	@Inject private FTPHelper ftpHelper;

	/**
	 * CDI observer for CriticalitySelection. The order matters: initialize clears the previous
	 * record's form state, and the code is stored before readCriticality and the other keyed
	 * reads. evaluateCriticalityType needs the new row, and readAllNotes runs last so its note
	 * texts are the ones shown.
	 */
	public void criticalitySelected(@Observes CriticalitySelection criticalitySelection) {
		initialize();
		//salvo in variabile privata il codice criticità selezionato dal bean lista
		setCriticalityCode(criticalitySelection.getCriticality());
		//leggo il codice criticità dal setter e popolo il campo
		setCriticality(readCriticality());
		//leggo le emergenze della criticità e quelle presenti
		setEmergenciesInitialized(false);
		// The cleared flag makes getEmergencies fetch again for the new code. The selection is
		// then seeded with the PACDVA codes of rows whose PASELE is "1". For example, rows (PASELE
		// "1", PACDVA "A") and (PASELE "", PACDVA "B") give ["A"].
		setSelectedEmergenciesFlags(new ArrayList<String>());
		for (Map<String, TelbetixObject> emergency : getEmergencies().getRows()) {
			// A row without PASELE reads as "" through the helper, so it counts as unchecked
			// instead of throwing.
			if ("1".equals(getTelbetixCodeOrEmptyString(emergency.get("PASELE")))) {
				getSelectedEmergenciesFlags().add(getTelbetixCodeOrEmptyString(emergency.get("PACDVA")));
			}
		}
		//controllo se la criticità selezionata è generica
		evaluateCriticalityType();
		//leggo le soluzioni proposte
		readAssociatedSolutions();
		//leggo le note per il criticalityCode salvato nel setter
		readAllNotes();
	}

	/**
	 * Resets only per-record form state and leaves the criticality table and code untouched.
	 * setUneditableAllNotes(true) comes before setGeneric(false), and false does not unlock notes,
	 * so every section stays locked. setGenericAsString("") runs last.
	 */
	public void initialize() {
		//cancella le note precedenti e disabilita le sezioni note
		clearNotes();
		setSolutionCode(null);
		setSelectedAssociatedSolutions("");
		setUneditableAllNotes(true);
		setUneditableNote(true);
		setGeneric(false);
		setDisableCheckBox(false);
		setGenericAsString("");
	}

	/**
	 * Nulls the note tables and empties every note string, so nothing from the previous record
	 * shows. The appended... fields are not reset here.
	 */
	private void clearNotes(){
		setAssociatedSolutions(null);
		setNotesSolutions(null);

		setNotesProcessIT(null);
		setNotesCriticalityIT(null);
		setNotesSolutionIT(null);
		setNotesRiskIT(null);
		setNotesImmediateActionIT(null);

		setNotesProcessEN(null);
		setNotesCriticalityEN(null);
		setNotesSolutionEN(null);
		setNotesRiskEN(null);
		setNotesImmediateActionEN(null);

		setNoteSolutions("");

		setNoteProcessIT("");
		setNoteCriticalityIT("");
		setNoteSolutionIT("");
		setNoteRiskIT("");
		setNoteImmediateActionIT("");

		setNoteProcessEN("");
		setNoteCriticalityEN("");
		setNoteSolutionEN("");
		setNoteRiskEN("");
		setNoteImmediateActionEN("");
	}

	/**
	 * Each of the ten reads is keyed by criticalityCode and takes its text from row 0 of the
	 * result. A table with no rows makes get(0) throw, and a missing column makes get return null,
	 * so getCodice then throws.
	 */
	private void readAllNotes(){

		//process IT - read value
		TelbetixTable rn1 = readNotesProcessIT();
		setNotesProcessIT(rn1);
		setNoteProcessIT(rn1.getRows().get(0).get(FIELD_NOTE_IT).getCodice());

		//criticality IT - read value
		TelbetixTable rn2 = readNotesCriticalityIT();
		setNotesCriticalityIT(rn2);
		setNoteCriticalityIT(rn2.getRows().get(0).get(FIELD_NOTE_IT).getCodice());

		//solution IT - read value
		TelbetixTable rn3 = readNotesSolutionIT();
		setNotesSolutionIT(rn3);
		setNoteSolutionIT(rn3.getRows().get(0).get(FIELD_NOTE_IT).getCodice());

		//risk IT - read value
		TelbetixTable rn4 = readNotesRiskIT();
		setNotesRiskIT(rn4);
		setNoteRiskIT(rn4.getRows().get(0).get(FIELD_NOTE_IT).getCodice());

		//immediate action IT - read value
		TelbetixTable rn5 = readNotesImmediateActionIT();
		setNotesImmediateActionIT(rn5);
		setNoteImmediateActionIT(rn5.getRows().get(0).get(FIELD_NOTE_IT).getCodice());

		//process EN - read value
		TelbetixTable rn6 = readNotesProcessEN();
		setNotesProcessEN(rn6);
		setNoteProcessEN(rn6.getRows().get(0).get(FIELD_NOTE_EN).getCodice());

		//criticality EN - read value
		TelbetixTable rn7 = readNotesCriticalityEN();
		setNotesCriticalityEN(rn7);
		setNoteCriticalityEN(rn7.getRows().get(0).get(FIELD_NOTE_EN).getCodice());

		//solution EN - read value
		TelbetixTable rn8 = readNotesSolutionEN();
		setNotesSolutionEN(rn8);
		setNoteSolutionEN(rn8.getRows().get(0).get(FIELD_NOTE_EN).getCodice());

		//risk EN - read value
		TelbetixTable rn9 = readNotesRiskEN();
		setNotesRiskEN(rn9);
		setNoteRiskEN(rn9.getRows().get(0).get(FIELD_NOTE_EN).getCodice());

		//immediate action EN - read value
		TelbetixTable rn10 = readNotesImmediateActionEN();
		setNotesImmediateActionEN(rn10);
		setNoteImmediateActionEN(rn10.getRows().get(0).get(FIELD_NOTE_EN).getCodice());
	}

	/**
	 * Uses row 0's N§FL02. "N" calls setGeneric(true), which unlocks every section and sets
	 * genericAsString "N". "S" unlocks all sections, then relocks criticality and solutions in
	 * both languages, leaving process, risk and immediate action editable. "" locks all sections.
	 * Any other value leaves initialize's state as it was.
	 */
	private void evaluateCriticalityType(){

		//valuta se criticità generica, stabilita, ancora da stabilire e imposta le corrette coppie di flag
		//generic over checkbox e uneditable over sezione note
		String criticalityType = this.getCriticality().getRows().get(0).get("N§FL02").getCodice();
		if (criticalityType.equals("N")) {
			setGeneric(true);
		}
		if(criticalityType.equals("S")){
			setGeneric(false);
			setUneditableAllNotes(false);
			setUneditableNoteCriticalityIT(true);
			setUneditableNoteCriticalityEN(true);
			setUneditableNoteSolutionsIT(true);
			setUneditableNoteSolutionsEN(true);
		}
		if (criticalityType.equals("")) {
			setGeneric(false);
			setUneditableAllNotes(true);
		}
	}
	
	/**
	 * NumberFormat.getInstance uses the default locale and parses only a leading number: "15"
	 * gives 15 (not new), "12x" gives 12, "0" gives 0 (new). "" or "abc" throws ParseException,
	 * which is printed and leaves 0, so the record counts as new. intValue truncates, so "3.7" in
	 * a locale with "." as the decimal point gives 3.
	 */
	public boolean isCriticalityNew(){
		int intCriticalityID = 0;
		try {
			Number number = NumberFormat.getInstance().parse(this.getCriticality().getRows().get(0).get(CRITICALITY_ID_FIELD).getCodice());
			intCriticalityID = number.intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Every call that finds id 0 also resets the form state through initialize.
		if(intCriticalityID == 0){initialize();}
		if(intCriticalityID == 0){return true;}else{return false;}
	}

	/**
	 * Returns null without calling the facade for a null or empty code. retrieveSolutionNotes
	 * turns that null into an empty note.
	 */
	private TelbetixTable readNotesSolutions(String solutionCode) {
		TelbetixTable st = null;
		if (solutionCode != null && !solutionCode.isEmpty()) {
			st = getGenericTelbetixFacade().getTelbetixTable("read_notes_solutions", getUser()
					.getInternalId(), solutionCode);
		}
		return st;
	}

	/**
	 * Assigns the field directly, replacing whatever isSolutionAssociable will compare against
	 * next.
	 */
	private void readAssociatedSolutions() {
		associatedSolutions = getGenericTelbetixFacade().getTelbetixTable("read_associated_solutions", getUser()
				.getInternalId(), getCriticalityCode().getCodice());
	}

	/**
	 * Sends the user id, code, genericAsString and the ";"-joined list, for example "A;B". The
	 * returned table is not inspected.
	 */
	private void saveSelectedAssociatedSolutions() {
		getGenericTelbetixFacade().getTelbetixTable("save_selected_associated_solutions", getUser()
				.getInternalId(), getCriticalityCode().getCodice(), getGenericAsString(), getSelectedAssociatedSolutions());
	}
	
	/**
	 * The ten read_notes_... calls are keyed by the criticality code alone. Most other calls here
	 * also pass the user's internal id.
	 */
	private TelbetixTable readNotesProcessIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_process_it", getCriticalityCode().getCodice());
	}

	private TelbetixTable readNotesCriticalityIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_criticality_it", getCriticalityCode().getCodice());
	}
	
	private TelbetixTable readNotesSolutionIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_solution_it", getCriticalityCode().getCodice());
	}
	
	private TelbetixTable readNotesRiskIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_risk_it", getCriticalityCode().getCodice());
	}
	private TelbetixTable readNotesImmediateActionIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_immediateaction_it", getCriticalityCode().getCodice());
	}

	private TelbetixTable readNotesProcessEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_process_en", getCriticalityCode().getCodice());
	}

	private TelbetixTable readNotesCriticalityEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_criticality_en", getCriticalityCode().getCodice());
	}

	private TelbetixTable readNotesSolutionEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_solution_en", getCriticalityCode().getCodice());
	}

	private TelbetixTable readNotesRiskEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_risk_en", getCriticalityCode().getCodice());
	}
	private TelbetixTable readNotesImmediateActionEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_immediateaction_en", getCriticalityCode().getCodice());
	}

	//legge le note da appendere per la soluzione selezionata
	private TelbetixTable readNotesToAppendCriticalityIT() {
		// Keyed by the user id and the selected solution code, not by the criticality, so these
		// four reads return library text for that solution.
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_to_append_criticality_it", getUser().getInternalId(), getSolutionCode().getCodice());
	}
	private TelbetixTable readNotesToAppendCriticalityEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_to_append_criticality_en", getUser().getInternalId(), getSolutionCode().getCodice());
	}
	private TelbetixTable readNotesToAppendSolutionsIT() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_to_append_solutions_it", getUser().getInternalId(), getSolutionCode().getCodice());
	}
	private TelbetixTable readNotesToAppendSolutionsEN() {
		return getGenericTelbetixFacade().getTelbetixTable("read_notes_to_append_solutions_en", getUser().getInternalId(), getSolutionCode().getCodice());
	}

	/**
	 * Keyed by criticalityCode, so the code must be stored first, as both criticalitySelected and
	 * save do.
	 */
	private TelbetixTable readCriticality() {
		return getGenericTelbetixFacade().getTelbetixTable("criticality", getUser()
				.getInternalId(), getCriticalityCode().getCodice());
	}

	/**
	 * Observer for CreateCriticality. It loads a template row from init_criticality with the user
	 * id only. Only the criticality table, the emergency selection and two note tables are
	 * replaced. criticalityCode and the other fields keep their earlier values until save stores
	 * the code the server returns.
	 */
	public void criticalityCreated(@Observes CreateCriticality createCriticality) {
		TelbetixTable initTable = getGenericTelbetixFacade().getTelbetixTable("init_criticality", getUser()
				.getInternalId());
		setCriticality(initTable);
		// saveSelectedEmergenciesFlags sends a null selection as "".
		setSelectedEmergenciesFlags(null);
		setNotesProcessIT(null);
		setNotesCriticalityIT(null);

	}

	//ritorna il codice dell'oggetto, o stringa vuota se l'oggetto è null
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		// Lets callers read a column that may be absent in a row, turning a missing entry into "".
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	/**
	 * Each save_notes_... call sends the current string for one section under the criticality
	 * code. The facade's result is not checked.
	 */
	private void saveNotesProcessIT() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_process_it", getCriticalityCode().getCodice(), getNoteProcessIT());
	}

	private void saveNotesCriticalityIT() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_criticality_it", getCriticalityCode().getCodice(), getNoteCriticalityIT());
	}

	private void saveNotesSolutionIT() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_solution_it", getCriticalityCode().getCodice(), getNoteSolutionIT());
	}

	private void saveNotesRiskIT() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_risk_it", getCriticalityCode().getCodice(), getNoteRiskIT());
	}

	private void saveNotesImmediateActionIT() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_immediateaction_it", getCriticalityCode().getCodice(), getNoteImmediateActionIT());
	}

	private void saveNotesProcessEN() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_process_en", getCriticalityCode().getCodice(), getNoteProcessEN());
	}

	private void saveNotesCriticalityEN() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_criticality_en", getCriticalityCode().getCodice(), getNoteCriticalityEN());
	}

	private void saveNotesSolutionEN() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_solution_en", getCriticalityCode().getCodice(), getNoteSolutionEN());
	}

	private void saveNotesRiskEN() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_risk_en", getCriticalityCode().getCodice(), getNoteRiskEN());
	}

	private void saveNotesImmediateActionEN() {
		getGenericTelbetixFacade().getTelbetixTable("save_notes_immediateaction_en", getCriticalityCode().getCodice(), getNoteImmediateActionEN());
	}


	/**
	 * Sends every column of row 0 of the loaded criticality as one parameter string, in the row
	 * map's iteration order. On success the code returned in C1NREV must be stored before
	 * readCriticality(), because that read is keyed by it. undo() then re-reads the notes, the
	 * associated solutions and the flags; the emergencies are saved and the list is refreshed.
	 */
	public void save() {
		// Every column of this row goes into the parameter string, so a column added to the loaded
		// table is sent without further code.
		Map<String, TelbetixObject> row = this.getCriticality().getRows().get(0);
		String funName = "save_criticality";	
		String params = "";
		
		//params contiene una cosa del tipo SEDE(codice-b) EDITION(1)...
		for (String key : row.keySet()) {
			String value = getTelbetixCodeOrEmptyString(row.get(key));
			//rimuove i primi due caratteri della chiave
			params= params + " "  + key.substring(2) + "(" + FUNUtil.escape(value) + ")";
		}
		// Only the user id and the built string go to the server, so the record's own code reaches
		// it only as one of the row's columns.
		TelbetixTable result = getGenericTelbetixFacade().getTelbetixTable(funName, getUser().getInternalId(),  params);
		if (getFormHelper().isOK(result)) {
			setCriticalityCode(result.getRows().get(0).get("C1NREV"));
			setCriticality(readCriticality());
			undo();
			// Runs after the returned code is stored, so a new criticality's emergencies are saved
			// under that code. undo does not touch the selection, so the checked codes survive
			// until this call.
			saveSelectedEmergenciesFlags();
			getCriticalitiesChangedEvent().fire(new CriticalitiesChanged());
			
		} else {
			// On failure the row, the code and the notes keep the user's edits. Errors are
			// attached to the component "criticality:criticality".
			formHelper.setErrors("criticality:criticality", result);
		}
	}
	
	/**
	 * Sends all ten note sections, then the associated-solution list. No result is checked, and
	 * nothing is read back, so the fields keep exactly what was sent.
	 */
	public void saveNotes() {
		saveNotesProcessIT();
		saveNotesCriticalityIT();
		saveNotesSolutionIT();
		saveNotesRiskIT();
		saveNotesImmediateActionIT();

		saveNotesProcessEN();
		saveNotesCriticalityEN();
		saveNotesSolutionEN();
		saveNotesRiskEN();
		saveNotesImmediateActionEN();

		saveSelectedAssociatedSolutions();
	}

	private void saveSelectedEmergenciesFlags() {
		// Example: ["A", "B"] gives "A;B", and both a null and an empty list give "".
		String emergencies = selectedEmergenciesFlags == null ? "" : String.join(";", selectedEmergenciesFlags);
		getGenericTelbetixFacade().getTelbetixTable("save_emergencies", getUser()
				.getInternalId(), getCriticalityCode().getCodice(), emergencies);
	}

	/**
	 * The single gateway for all server data. Each call passes a function name and positional
	 * string arguments and returns a TelbetixTable.
	 */
	@Inject private GenericTelbetixFacade genericTelbetixFacade;

	public TelbetixTable getCriticality() {
		return criticality;
	}

	public void setCriticality(TelbetixTable criticality) {
		this.criticality = criticality;
	}
	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(
			GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	@Inject
	@LoggedUser private User user;
	public AppUser getUser() {
		// The cast throws ClassCastException if the injected User is not an AppUser.
		return (AppUser) user;
	}
	public void setUser(AppUser user) {
		this.user = user;
	}

	//ritorna l'elenco degli oggetti del tipo richiesto
	public TelbetixTable getTableElementsByType(String type) {
		// Not cached: every call runs objects_list again for the given type.
		return getGenericTelbetixFacade().getTelbetixTable("objects_list", type);
	}

	public void listener() {
	}

	public FormHelper getFormHelper() {
		return formHelper;
	}

	public void setFormHelper(FormHelper formHelper) {
		this.formHelper = formHelper;
	}

	//restituisce la tabella relativa ai possibili valori dello status
	public TelbetixTable getStatus() {
		// The first call fetches with the user id and marks the table loaded. Later calls in the
		// session return the same table until the flag is reset. getType, getCategories,
		// getCollaborators and getJobs follow the same pattern.
		if (!isStatusInitialized()) {
			status = getGenericTelbetixFacade().getTelbetixTable("status", getUser()
					.getInternalId());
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

	public TelbetixTable getType() {
		if (!isTypeInitialized()) {
			type = getGenericTelbetixFacade().getTelbetixTable("type", getUser()
					.getInternalId());
			setTypeInitialized(true);
		}
		return type;
	}
	public void setType(TelbetixTable type) {
		this.type = type;
	}
	public boolean isTypeInitialized() {
		return typeInitialized;
	}
	public void setTypeInitialized(boolean typeInitialized) {
		this.typeInitialized = typeInitialized;
	}

	public TelbetixTable getCategories() {
		if (!isCategoriesInitialized()) {
			categories = getGenericTelbetixFacade().getTelbetixTable("categories", getUser()
					.getInternalId());
			setCategoriesInitialized(true);
		}
		return categories;
	}
	public void setCategories(TelbetixTable categories) {
		this.categories = categories;
	}
	public boolean isCategoriesInitialized() {
		return categoriesInitialized;
	}
	public void setCategoriesInitialized(boolean categoriesInitialized) {
		this.categoriesInitialized = categoriesInitialized;
	}

	public TelbetixTable getCollaborators() {
		if (!isCollaboratorsInitialized()) {
			collaborators = getGenericTelbetixFacade().getTelbetixTable("collaborators", getUser()
					.getInternalId());
			setCollaboratorsInitialized(true);
		}
		return collaborators;
	}

	public void setCollaborators(TelbetixTable collaborators) {
		this.collaborators = collaborators;
	}

	public boolean isCollaboratorsInitialized() {
		return collaboratorsInitialized;
	}

	public void setCollaboratorsInitialized(boolean collaboratorsInitialized) {
		this.collaboratorsInitialized = collaboratorsInitialized;
	}

	public TelbetixTable getJobs() {
		if (!isJobsInitialized()) {
			jobs = getGenericTelbetixFacade().getTelbetixTable("jobs", getUser()
					.getInternalId());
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

	/**
	 * Runs the emergencies call afresh on every read, keyed by criticalityCode, instead of reusing
	 * the cached emergencies table. The map is a HashMap, so its order is unspecified. Rows
	 * sharing a description keep only the last code: ("D1","A") then ("D1","B") give {"D1"="B"}.
	 */
	public Map<String, String> getEmergenciesFlags() {

		//costruisco un oggetto mappa--> map<telbetixDescription, telbetixValue> da passare al selectManyCheckBox
		emergenciesFlags = new HashMap<>();

		//costruisco il record st
		TelbetixTable st = getGenericTelbetixFacade().getTelbetixTable("emergencies", getUser()
				.getInternalId(), getCriticalityCode().getCodice());
		
		//scorro le righe del record
		for(int i = 0; i < st.getRowCount(); i++){
			//valorizzo stringhe da passare al selectManyCheckBox
			String telbetixValue=  getTelbetixCodeOrEmptyString(st.getRows().get(i).get("PACDVA"));
			String telbetixDescription=  getTelbetixCodeOrEmptyString(st.getRows().get(i).get("PADESC"));
			//inserisco in mappa chiave - valori
			emergenciesFlags.put(telbetixDescription, telbetixValue);
		}

		// The field is overwritten with a new map on each call.
		return emergenciesFlags;
	}

	public List<String> getSelectedEmergenciesFlags() {
		return selectedEmergenciesFlags;
	}

	public void setSelectedEmergenciesFlags(List<String> selectedEmergenciesFlags) {
		this.selectedEmergenciesFlags = selectedEmergenciesFlags;
	}

	public boolean isEmergenciesFlagsInitialized() {
		return emergenciesFlagsInitialized;
	}
	public void setEmergenciesFlagsInitialized(boolean emergenciesFlagsInitialized) {
		this.emergenciesFlagsInitialized = emergenciesFlagsInitialized;
	}
	/**
	 * Cached like the lookup tables, but keyed by criticalityCode, so criticalitySelected clears
	 * the flag for each new record. With no code set, getCodice throws.
	 */
	public TelbetixTable getEmergencies() {
		if (!isEmergenciesInitialized()) {
			emergencies = getGenericTelbetixFacade().getTelbetixTable("emergencies", getUser()
					.getInternalId(), getCriticalityCode().getCodice());
			setEmergenciesInitialized(true);
		}
		return emergencies;
	}

	public void setEmergencies(TelbetixTable emergencies) {
		this.emergencies = emergencies;
	}

	public boolean isEmergenciesInitialized() {
		return emergenciesInitialized;
	}

	public void setEmergenciesInitialized(boolean emergenciesInitialized) {
		this.emergenciesInitialized = emergenciesInitialized;
	}

	@Inject private Event<CriticalitiesChanged> criticalitiesChangedEvent;

	public Event<CriticalitiesChanged> getCriticalitiesChangedEvent() {
		return criticalitiesChangedEvent;
	}

	public void setCriticalitiesChangedEvent(
			Event<CriticalitiesChanged> criticalitiesChangedEvent) {
		this.criticalitiesChangedEvent = criticalitiesChangedEvent;
	}

	public TelbetixObject getCriticalityCode() {
		return criticalityCode;
	}

	public void setCriticalityCode(TelbetixObject criticalityCode) {
		this.criticalityCode = criticalityCode;
	}

	//note
	public String getNoteProcessIT() {
		return noteProcessIT;
	}

	public void setNoteProcessIT(String noteProcessIT) {
		this.noteProcessIT = noteProcessIT;
	}

	public TelbetixTable getNotesProcessIT() {
		return notesProcessIT;
	}

	public void setNotesProcessIT(TelbetixTable notesProcessIT) {
		this.notesProcessIT = notesProcessIT;
	}

	public String getNoteCriticalityIT() {
		return noteCriticalityIT;
	}

	public void setNoteCriticalityIT(String noteCriticalityIT) {
		this.noteCriticalityIT = noteCriticalityIT;
	}

	public TelbetixTable getNotesCriticalityIT() {
		return notesCriticalityIT;
	}

	public void setNotesCriticalityIT(TelbetixTable notesCriticalityIT) {
		this.notesCriticalityIT = notesCriticalityIT;
	}

	public String getNoteSolutionIT() {
		return noteSolutionIT;
	}

	public void setNoteSolutionIT(String noteSolutionIT) {
		this.noteSolutionIT = noteSolutionIT;
	}

	public TelbetixTable getNotesSolutionIT() {
		return notesSolutionIT;
	}

	public void setNotesSolutionIT(TelbetixTable notesSolutionIT) {
		this.notesSolutionIT = notesSolutionIT;
	}

	public String getNoteRiskIT() {
		return noteRiskIT;
	}

	public void setNoteRiskIT(String noteRiskIT) {
		this.noteRiskIT = noteRiskIT;
	}

	public TelbetixTable getNotesRiskIT() {
		return notesRiskIT;
	}

	public void setNotesRiskIT(TelbetixTable notesRiskIT) {
		this.notesRiskIT = notesRiskIT;
	}

	public String getNoteImmediateActionIT() {
		return noteImmediateActionIT;
	}

	public void setNoteImmediateActionIT(String noteImmediateActionIT) {
		this.noteImmediateActionIT = noteImmediateActionIT;
	}

	public TelbetixTable getNotesImmediateActionIT() {
		return notesImmediateActionIT;
	}

	public void setNotesImmediateActionIT(TelbetixTable notesImmediateActionIT) {
		this.notesImmediateActionIT = notesImmediateActionIT;
	}

	public String getNoteProcessEN() {
		return noteProcessEN;
	}

	public void setNoteProcessEN(String noteProcessEN) {
		this.noteProcessEN = noteProcessEN;
	}

	public TelbetixTable getNotesProcessEN() {
		return notesProcessEN;
	}

	public void setNotesProcessEN(TelbetixTable notesProcessEN) {
		this.notesProcessEN = notesProcessEN;
	}

	public String getNoteCriticalityEN() {
		return noteCriticalityEN;
	}

	public void setNoteCriticalityEN(String noteCriticalityEN) {
		this.noteCriticalityEN = noteCriticalityEN;
	}

	public TelbetixTable getNotesCriticalityEN() {
		return notesCriticalityEN;
	}

	public void setNotesCriticalityEN(TelbetixTable notesCriticalityEN) {
		this.notesCriticalityEN = notesCriticalityEN;
	}

	public String getNoteSolutionEN() {
		return noteSolutionEN;
	}

	public void setNoteSolutionEN(String noteSolutionEN) {
		this.noteSolutionEN = noteSolutionEN;
	}

	public TelbetixTable getNotesSolutionEN() {
		return notesSolutionEN;
	}

	public void setNotesSolutionEN(TelbetixTable notesSolutionEN) {
		this.notesSolutionEN = notesSolutionEN;
	}

	public String getNoteRiskEN() {
		return noteRiskEN;
	}

	public void setNoteRiskEN(String noteRiskEN) {
		this.noteRiskEN = noteRiskEN;
	}

	public TelbetixTable getNotesRiskEN() {
		return notesRiskEN;
	}

	public void setNotesRiskEN(TelbetixTable notesRiskEN) {
		this.notesRiskEN = notesRiskEN;
	}

	public String getNoteImmediateActionEN() {
		return noteImmediateActionEN;
	}

	public void setNoteImmediateActionEN(String noteImmediateActionEN) {
		this.noteImmediateActionEN = noteImmediateActionEN;
	}

	public TelbetixTable getNotesImmediateActionEN() {
		return notesImmediateActionEN;
	}

	public void setNotesImmediateActionEN(TelbetixTable notesImmediateActionEN) {
		this.notesImmediateActionEN = notesImmediateActionEN;
	}

	//metodi per popolare le due property per le note delle soluzioni
	public void retrieveSolutionNotes() {
		// A null solution code becomes "", so readNotesSolutions returns null and the note becomes
		// "". Otherwise row 0's DECRIT and DESOLU are joined: "X" and "Y" give "X - Y".
		String solCode = getTelbetixCodeOrEmptyString(getSolutionCode());
		TelbetixTable rn0 = readNotesSolutions(solCode);
		setNotesSolutions(rn0);
		setNoteSolutions(rn0 == null ? "" : rn0.getRows().get(0).get(FIELD_NOTE_CRITICALITY).getCodice() + " - " + 
						rn0.getRows().get(0).get(FIELD_NOTE_SOLUTION).getCodice());
	}

	/**
	 * Only an accepted solution disables the checkbox and sets genericAsString to "S". On success
	 * the note flags are set here and again inside appendSolutionNotes.
	 */
	public void appendData(String selectedSolution){
		if(appendSelectedAssociatedSolution(selectedSolution)){
			setDisableCheckBox(true);
			setGenericAsString("S");
			//visualizza note abilitate in editing
			setUneditableAllNotes(false);
			setUneditableNoteCriticalityIT(true);
			setUneditableNoteCriticalityEN(true);
			setUneditableNoteSolutionsIT(true);
			setUneditableNoteSolutionsEN(true);
			appendSolutionNotes();
		}else{
			// The message key is "solutionSelectedNotValid", shown at
			// "criticality:notesForm:selectedLeaf2". The rejection paths leave the list unchanged.
			showErrorMessage();
		}
	}

	/**
	 * All four reads use solutionCode, not the string passed to appendData, so that field must
	 * already hold the selected solution. Criticality IT reads column DECRIT, while the others
	 * read DECREN, DESOIT and DESOEN from row 0.
	 */
	public void appendSolutionNotes(){

		//lista note da aggiungere (criticality IT)
		TelbetixTable rnCit = readNotesToAppendCriticalityIT();
		setAppendedNotesCriticalityIT(rnCit);
		setAppendedNoteCriticalityIT(rnCit.getRows().get(0).get(FIELD_NOTE_CRITICALITY).getCodice()); //recupera codice note criticità relativa a soluzione

		//lista note da aggiungere (criticality EN)
		TelbetixTable rnCen = readNotesToAppendCriticalityEN();
		setAppendedNotesCriticalityEN(rnCen);
		setAppendedNoteCriticalityEN(rnCen.getRows().get(0).get("DECREN").getCodice());

		//lista note da aggiungere (solutions IT)
		TelbetixTable rnSit = readNotesToAppendSolutionsIT();
		setAppendedNotesSolutionsIT(rnSit);
		setAppendedNoteSolutionsIT(rnSit.getRows().get(0).get("DESOIT").getCodice());

		//lista note da aggiungere (solutions EN)
		TelbetixTable rnSen = readNotesToAppendSolutionsEN();
		setAppendedNotesSolutionsEN(rnSen);
		setAppendedNoteSolutionsEN(rnSen.getRows().get(0).get("DESOEN").getCodice());

		//appendo campi da libreria note soluzioni in testo note criticità
		if(!getAppendedNoteCriticalityIT().equals("")){setNoteCriticalityIT(getNoteCriticalityIT() + " - " + getAppendedNoteCriticalityIT());}
		if(!getAppendedNoteCriticalityEN().equals("")){setNoteCriticalityEN(getNoteCriticalityEN() + " - " + getAppendedNoteCriticalityEN());}
		if(!getAppendedNoteSolutionsIT().equals("")){setNoteSolutionIT(getNoteSolutionIT() + " - " + getAppendedNoteSolutionsIT());}
		if(!getAppendedNoteSolutionsEN().equals("")){setNoteSolutionEN(getNoteSolutionEN() + " - " + getAppendedNoteSolutionsEN());}

		//imposta sezioni note in modalità editabile
		setUneditableAllNotes(false);
		setUneditableNoteCriticalityIT(true);
		setUneditableNoteCriticalityEN(true);
		setUneditableNoteSolutionsIT(true);
		setUneditableNoteSolutionsEN(true);

	}

	/**
	 * Validates selectedSolution and, if accepted, adds it to the ";"-separated list. It returns
	 * false without changing the list when: the criticality is generic and the code is "Z", the
	 * code is empty, the code is in the C£CDVA column of the associated solutions table, or the
	 * list already holds it as one of its codes. Examples: "" plus "X" gives "X", "X" plus "Y"
	 * gives "X;Y", and "AB" plus "A" gives "AB;A".
	 */
	public Boolean appendSelectedAssociatedSolution(String selectedSolution) {
		// The local associatedSolutions is the ";"-separated string and hides the field of the
		// same name. isSolutionAssociable reads the field, which is the table.
		String solutionToAssociate = "";
		String associatedSolutions = getSelectedAssociatedSolutions();

		// getGeneric has a side effect: it may set disableCheckBox. For a generic criticality,
		// uneditableNote becomes true before any check.
		if(getGeneric()){
			setUneditableNote(true);
			if(selectedSolution.equals("Z")){return false;}
		}

		if("".equals(selectedSolution)){return false;}

		if(associatedSolutions != null && !associatedSolutions.isEmpty()){//se c'è almeno una soluzione associata
			//verifica se la soluzione è associabile
			if(!isSolutionAssociable(selectedSolution)){return false;}
			//verifica se la soluzione è già associata alla criticità
			if(Arrays.asList(associatedSolutions.split(";")).contains(selectedSolution)){
				return false;
			}
			solutionToAssociate = associatedSolutions + ";" + selectedSolution;
			// This tests the existing list, not the new code. "Z" plus "Y" gives "Z;Y" with
			// uneditableNote false, while "A" plus "Z" gives "A;Z" with uneditableNote true.
			if(associatedSolutions.equals("Z")){
				setUneditableNote(false);
			}else{
				setUneditableNote(true);
			}
		}else{//se non ci sono soluzioni associate
			if(!isSolutionAssociable(selectedSolution)){return false;}
			solutionToAssociate = selectedSolution;
			// With an empty list the new code decides instead: an accepted "Z" sets uneditableNote
			// false, and any other code sets it true.
			if(solutionToAssociate.equals("Z")){
				setUneditableNote(false);
			}else{
				setUneditableNote(true);
			}
		}
		setSelectedAssociatedSolutions(solutionToAssociate);
		return true;
	}

	public void setSolutionCode(TelbetixObject solutionCode) {
		this.solutionCode = solutionCode;
	}
	public TelbetixObject getSolutionCode() {
		return solutionCode;
	}

	public String getNoteSolutions() {
		return noteSolutions;
	}
	public void setNoteSolutions(String noteSolutions) {
		this.noteSolutions = noteSolutions;
	}
	private TelbetixTable notesSolutions;
	private String noteSolutions;
	/**
	 * Row-0 columns for solution notes, used by retrieveSolutionNotes; FIELD_NOTE_CRITICALITY is
	 * also used by appendSolutionNotes. Methods above can use these static constants even though
	 * they are declared further down.
	 */
	private static final String FIELD_NOTE_SOLUTION = "DESOLU";
	private static final String FIELD_NOTE_CRITICALITY = "DECRIT";

	public TelbetixTable getNotesSolutions() {
		return notesSolutions;
	}

	public void setNotesSolutions(TelbetixTable notesSolutions) {
		this.notesSolutions = notesSolutions;
	}

	//property per append note alle soluzioni IT
	public String getAppendedNoteSolutionsIT() {
		return appendedNoteSolutionsIT;
	}

	public void setAppendedNoteSolutionsIT(String appendedNoteSolutionsIT) {
		this.appendedNoteSolutionsIT = appendedNoteSolutionsIT;
	}

	public TelbetixTable getAppendedNotesSolutionsIT() {
		return appendedNotesSolutionsIT;
	}

	public void setAppendedNotesSolutionsIT(TelbetixTable appendedNotesSolutionsIT) {
		this.appendedNotesSolutionsIT = appendedNotesSolutionsIT;
	}

	//property per append note alle soluzioni EN
	public String getAppendedNoteSolutionsEN() {
		return appendedNoteSolutionsEN;
	}

	public void setAppendedNoteSolutionsEN(String appendedNoteSolutionsEN) {
		this.appendedNoteSolutionsEN = appendedNoteSolutionsEN;
	}

	public TelbetixTable getAppendedNotesSolutionsEN() {
		return appendedNotesSolutionsEN;
	}

	public void setAppendedNotesSolutionsEN(TelbetixTable appendedNotesSolutionsEN) {
		this.appendedNotesSolutionsEN = appendedNotesSolutionsEN;
	}

	//property per append note alle criticality IT
	public String getAppendedNoteCriticalityIT() {
		return appendedNoteCriticalityIT;
	}

	public void setAppendedNoteCriticalityIT(String appendedNoteCriticalityIT) {
		this.appendedNoteCriticalityIT = appendedNoteCriticalityIT;
	}
	public TelbetixTable getAppendedNotesCriticalityIT() {
		return appendedNotesCriticalityIT;
	}

	public void setAppendedNotesCriticalityIT(TelbetixTable appendedNotesCriticalityIT) {
		this.appendedNotesCriticalityIT = appendedNotesCriticalityIT;
	}



	//property per append note alle criticality EN
	public String getAppendedNoteCriticalityEN() {
		return appendedNoteCriticalityEN;
	}

	public void setAppendedNoteCriticalityEN(String appendedNoteCriticalityEN) {
		this.appendedNoteCriticalityEN = appendedNoteCriticalityEN;
	}
	public TelbetixTable getAppendedNotesCriticalityEN() {
		return appendedNotesCriticalityEN;
	}

	public void setAppendedNotesCriticalityEN(TelbetixTable appendedNotesCriticalityEN) {
		this.appendedNotesCriticalityEN = appendedNotesCriticalityEN;
	}

	/**
	 * Raw library tables from appendSolutionNotes, kept for the view alongside the extracted
	 * strings.
	 */
	private TelbetixTable appendedNotesCriticalityIT;
	private TelbetixTable appendedNotesCriticalityEN;
	private TelbetixTable appendedNotesSolutionsIT;
	private TelbetixTable appendedNotesSolutionsEN;

	//property per le soluzioni associate in checkbox
	public TelbetixTable getAssociatedSolutions() {
		return associatedSolutions;
	}

	public void setAssociatedSolutions(TelbetixTable associatedSolutions) {
		this.associatedSolutions = associatedSolutions;
	}

	//property per le soluzioni associate appese come stringa
	public String getSelectedAssociatedSolutions() {
		return selectedAssociatedSolutions;
	}

	public void setSelectedAssociatedSolutions(String selectedAssociatedSolutions) {
		this.selectedAssociatedSolutions = selectedAssociatedSolutions;
	}

	//property per editing note
	public Boolean getUneditableNote() {
		return uneditableNote;
	}

	public void setUneditableNote(Boolean uneditableNote) {
		this.uneditableNote = uneditableNote;
	}

	//valuta se una soluzione proposta è associabile
	private Boolean isSolutionAssociable(String selectedSolution){
		// Returns false as soon as selectedSolution equals a C£CDVA value of the
		// associated-solutions table, and true otherwise or when the table is null. With a column
		// ["A", "B"], "B" gives false and "C" gives true. The column list is fetched again on each
		// pass of the loop.
		Boolean associable = true;
		if(associatedSolutions != null){
			for(int i = 0; i < getAssociatedSolutions().getColumnValues("C£CDVA").size();i++){
				if(getTelbetixCodeOrEmptyString(getAssociatedSolutions().getColumnValues("C£CDVA").get(i)).equals(selectedSolution)){
					associable = false;
					return associable;
				}
			}
		}
		return associable;
	}

	/**
	 * The message comes from the "messages" bundle and is attached to one component. It needs a
	 * current FacesContext, so it works only during a JSF request.
	 */
	public void showErrorMessage(){
		String sMsg = getMessageBundleHelper().get("messages", "solutionSelectedNotValid");
		FacesMessage facesMessage = new FacesMessage();
		facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
		facesMessage.setSummary(sMsg);
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("criticality:notesForm:selectedLeaf2", facesMessage);
	}

	@Inject private MessageBundleHelper messageBundleHelper;

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

	/**
	 * A getter with a side effect: whenever N§FL02 is "S" it forces disableCheckBox true. It then
	 * returns the flag unboxed.
	 */
	public boolean getGeneric() {

		//se è poggiata a Sì mantiene il flag su e disabilita la lista soluzioni
		if(this.getCriticality().getRows().get(0).get("N§FL02").getCodice().equals("S")){
			setDisableCheckBox(true);
		}

		return generic;
	}

	/**
	 * true unlocks every note section and sets genericAsString to "N". false only stores the flag,
	 * leaving locks and genericAsString as they were. generic(boolean) has the same body.
	 */
	public void setGeneric(boolean generic) {
		if(generic){
			setUneditableAllNotes(false);
			setGenericAsString("N");
		}
		this.generic = generic;
	}

	public void generic(boolean generic) {
		if(generic){
			setUneditableAllNotes(false);
			setGenericAsString("N");
		}
		this.generic = generic;
	}

	//property per la abilitazione della lista soluzioni associate attraverso il checkbox
	public Boolean getDisableCheckBox() {

		//se è poggiata a Sì mantiene il flag su e disabilita la lista soluzioni
		if(this.getCriticality().getRows().get(0).get("N§FL02").getCodice().equals("S")){
			// While the row holds "S", each read sets the flag back to true, overriding the false
			// that initialize writes.
			setDisableCheckBox(true);
		}

		return disableCheckBox;
	}

	public void setDisableCheckBox(Boolean disableCheckBox) {
		this.disableCheckBox = disableCheckBox;
	}

	public Boolean getUneditableNoteCriticalityIT() {
		return uneditableNoteCriticalityIT;
	}
	public void setUneditableNoteCriticalityIT(Boolean uneditableNoteCriticalityIT) {
		this.uneditableNoteCriticalityIT = uneditableNoteCriticalityIT;
	}
	public Boolean getUneditableNoteCriticalityEN() {
		return uneditableNoteCriticalityEN;
	}
	public void setUneditableNoteCriticalityEN(Boolean uneditableNoteCriticalityEN) {
		this.uneditableNoteCriticalityEN = uneditableNoteCriticalityEN;
	}
	public Boolean getUneditableNoteSolutionsIT() {
		return uneditableNoteSolutionsIT;
	}
	public void setUneditableNoteSolutionsIT(Boolean uneditableNoteSolutionsIT) {
		this.uneditableNoteSolutionsIT = uneditableNoteSolutionsIT;
	}
	public Boolean getUneditableNoteSolutionsEN() {
		return uneditableNoteSolutionsEN;
	}
	public void setUneditableNoteSolutionsEN(Boolean uneditableNoteSolutionsEN) {
		this.uneditableNoteSolutionsEN = uneditableNoteSolutionsEN;
	}
	public Boolean getUneditableNoteRiskIT() {
		return uneditableNoteRiskIT;
	}
	public void setUneditableNoteRiskIT(Boolean uneditableNoteRiskIT) {
		this.uneditableNoteRiskIT = uneditableNoteRiskIT;
	}
	public Boolean getUneditableNoteRiskEN() {
		return uneditableNoteRiskEN;
	}
	public void setUneditableNoteRiskEN(Boolean uneditableNoteRiskEN) {
		this.uneditableNoteRiskEN = uneditableNoteRiskEN;
	}
	public Boolean getUneditableNoteImmediateActionIT() {
		return uneditableNoteImmediateActionIT;
	}
	public void setUneditableNoteImmediateActionIT(
			Boolean uneditableNoteImmediateActionIT) {
		this.uneditableNoteImmediateActionIT = uneditableNoteImmediateActionIT;
	}
	public Boolean getUneditableNoteImmediateActionEN() {
		return uneditableNoteImmediateActionEN;
	}
	public void setUneditableNoteImmediateActionEN(
			Boolean uneditableNoteImmediateActionEN) {
		this.uneditableNoteImmediateActionEN = uneditableNoteImmediateActionEN;
	}

	public Boolean getUneditableNoteProcessIT() {
		return uneditableNoteProcessIT;
	}

	public void setUneditableNoteProcessIT(Boolean uneditableNoteProcessIT) {
		this.uneditableNoteProcessIT = uneditableNoteProcessIT;
	}

	public Boolean getUneditableNoteProcessEN() {
		return uneditableNoteProcessEN;
	}

	public void setUneditableNoteProcessEN(Boolean uneditableNoteProcessEN) {
		this.uneditableNoteProcessEN = uneditableNoteProcessEN;
	}

	/**
	 * Writes all ten section flags with one value. evaluateCriticalityType and appendData call it
	 * first, then relock the criticality and solutions sections.
	 */
	public void setUneditableAllNotes(Boolean uneditable) {
		setUneditableNoteCriticalityIT(uneditable);
		setUneditableNoteCriticalityEN(uneditable);
		setUneditableNoteImmediateActionIT(uneditable);
		setUneditableNoteImmediateActionEN(uneditable);
		setUneditableNoteProcessIT(uneditable);
		setUneditableNoteProcessEN(uneditable);
		setUneditableNoteRiskIT(uneditable);
		setUneditableNoteRiskEN(uneditable);
		setUneditableNoteSolutionsIT(uneditable);
		setUneditableNoteSolutionsEN(uneditable);
	}

	private String getGenericAsString() {
		return genericAsString;
	}

	private void setGenericAsString(String genericAsString) {
		this.genericAsString = genericAsString;
	}

	/**
	 * PrimeFaces upload listener for slot 1. The other three handlers differ only in the slot
	 * number passed to handleGenericImage.
	 */
	public void handleFile1Upload(FileUploadEvent fileUploadEvent1){
		UploadedFile uf1 = fileUploadEvent1.getFile();
		this.setUploadedFile1(uf1);
		handleGenericImage(uf1, 1);
	}

	public UploadedFile getUploadedFile1() {
		return this.uploadedFile1;
	}

	public void setUploadedFile1(UploadedFile uploadedFile1) {
		this.uploadedFile1 = uploadedFile1;
	}

	/**
	 * Fetches from FTP on every read, and returns null while no criticality code is set or when
	 * the helper returns no stream. The content type is always "image/jpg".
	 */
	public StreamedContent getImage1() {
		StreamedContent streamedContent = null;
		InputStream image = getGenericFileAsInputStreamFromDisk(1);
		if(image != null){
			streamedContent = new DefaultStreamedContent(image, "image/jpg");
		}
		return streamedContent;
	}

	/**
	 * Uses the same path rule as the read and the upload. Unlike the read, it calls getCodice
	 * without a null check, so a code must be loaded.
	 */
	public void deleteImage1(){
		deleteFileFromDisk(1);
	}

	public void handleFile2Upload(FileUploadEvent fileUploadEvent2){
		UploadedFile uf2 = fileUploadEvent2.getFile();
		this.setUploadedFile2(uf2);
		handleGenericImage(uf2, 2);
	}

	public UploadedFile getUploadedFile2() {
		return this.uploadedFile2;
	}

	public void setUploadedFile2(UploadedFile uploadedFile2) {
		this.uploadedFile2 = uploadedFile2;
	}

	public StreamedContent getImage2() {
		StreamedContent streamedContent = null;
		InputStream image = getGenericFileAsInputStreamFromDisk(2);
		if(image != null){
			streamedContent = new DefaultStreamedContent(image, "image/jpg");
		}
		return streamedContent;
	}

	public void deleteImage2(){
		deleteFileFromDisk(2);
	}

	public void handleFile3Upload(FileUploadEvent fileUploadEvent3){
		UploadedFile uf3 = fileUploadEvent3.getFile();
		this.setUploadedFile3(uf3);
		handleGenericImage(uf3, 3);
	}

	public UploadedFile getUploadedFile3() {
		return this.uploadedFile3;
	}

	public void setUploadedFile3(UploadedFile uploadedFile3) {
		this.uploadedFile3 = uploadedFile3;
	}

	public StreamedContent getImage3() {
		StreamedContent streamedContent = null;
		InputStream image = getGenericFileAsInputStreamFromDisk(3);
		if(image != null){
			streamedContent = new DefaultStreamedContent(image, "image/jpg");
		}
		return streamedContent;
	}

	public void deleteImage3(){
		deleteFileFromDisk(3);
	}

	public void handleFile4Upload(FileUploadEvent fileUploadEvent4){
		UploadedFile uf4 = fileUploadEvent4.getFile();
		this.setUploadedFile4(uf4);
		handleGenericImage(uf4, 4);
	}

	public UploadedFile getUploadedFile4() {
		return this.uploadedFile4;
	}

	public void setUploadedFile4(UploadedFile uploadedFile4) {
		this.uploadedFile4 = uploadedFile4;
	}

	public StreamedContent getImage4() {
		StreamedContent streamedContent = null;
		InputStream image = getGenericFileAsInputStreamFromDisk(4);
		if(image != null){
			streamedContent = new DefaultStreamedContent(image, "image/jpg");
		}
		return streamedContent;
	}

	public void deleteImage4(){
		deleteFileFromDisk(4);
	}
	

	private InputStream getGenericFileAsInputStreamFromDisk(Integer suffixFileName){
		InputStream file = null;
		if(getCriticalityCode() != null){
			// Path example: imagesPath "P", imagesDirectory "D", code "42" and slot 3 give
			// "PD/42_3.jpg".
			String fileNameToRetrieve = imagesPath + imagesDirectory + "/" + getCriticalityCode().getCodice() + "_" + suffixFileName + ".jpg";
			file = getFtpHelper().retrieve(fileNameToRetrieve);
		}
		return file;
	}

	private void deleteFileFromDisk(Integer suffixFileName){
		String fileNameToDelete = imagesPath + imagesDirectory + "/" + getCriticalityCode().getCodice() + "_" + suffixFileName + ".jpg";
		getFtpHelper().delete(fileNameToDelete);
	}

	/**
	 * The upload is decoded, centred and re-encoded as JPEG, so the stored file is always a .jpg,
	 * whatever format was uploaded. ImageIO.read returns null when no reader recognises the data:
	 * such an upload is refused with a message, as is one that an IOException stops.
	 */
	private void handleGenericImage(UploadedFile uf, Integer suffixFileName){
		// try-with-resources closes the upload stream on every exit, including the early return
		// for an unreadable image.
		try (InputStream uploaded = uf.getInputstream()) {
			//converting the UploadedFile to an image we can transform and save
			BufferedImage bufferedImage = ImageIO.read(uploaded);
			if(bufferedImage == null){
				String sMsg = getMessageBundleHelper().get("messages", "imageNotValid");
				// A null client id makes this a global message, not one tied to a component.
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, sMsg, sMsg));
				return;
			}

			//centering the image
			BufferedImage centeredImage = ImageTransformer.center(bufferedImage);

			//converting a BufferedImage into an InputStream
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Encoding happens in memory first, so FTPHelper.save receives the complete JPEG as
			// one byte stream.
			ImageIO.write(centeredImage, "jpg", os);
			try(InputStream is = new ByteArrayInputStream(os.toByteArray())){
				// Same name rule as the read and delete paths, so all three refer to one file per
				// slot and code.
				String fileNameToSave = imagesPath + imagesDirectory + "/" + getCriticalityCode().getCodice() + "_" + suffixFileName + ".jpg";
				getFtpHelper().save(is, fileNameToSave);
			}
		} catch (IOException e) {
			// The stack trace goes to standard error, and the user sees the "imageNotSaved"
			// message.
			e.printStackTrace();
			String sMsg = getMessageBundleHelper().get("messages", "imageNotSaved");
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, sMsg, sMsg));
		}
	}

	public FTPHelper getFtpHelper() {
		return ftpHelper;
	}


	public void setFtpHelper(FTPHelper ftpHelper) {
		this.ftpHelper = ftpHelper;
	}


	//property per alert
	public boolean getAlert() {
		// Reads the row directly instead of the alert field: only "1" gives true, and "" or any
		// other value gives false.
		return "1".equals(this.getCriticality().getRows().get(0).get("N§FL03").getCodice());
	}

	public void setAlert(boolean alert) {
		// Writes "1" or "" into the row itself, so the next save sends the alert as part of the
		// criticality.
		this.getCriticality().getRows().get(0).get("N§FL03").setCodice(alert ? "1" : "");
	}

	/**
	 * Re-reads notes and associated solutions for the current code, discarding unsaved note edits.
	 * The criticality row is not re-read, so evaluateCriticalityType works on the row as it
	 * stands. The emergency selection is not touched.
	 */
	public void undo() {
		initialize();
		evaluateCriticalityType();
		readAssociatedSolutions();
		readAllNotes();
	}
}
