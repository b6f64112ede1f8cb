/*
 * Backs the RAT form for the logged-in user. A RATSelection event loads a RAT and its four note
 * tables, a CreateRAT event loads a blank form, and save and saveNotes write back through facade
 * functions. The selected ratCode is shared state that the note, save and image operations build
 * their arguments from, so it must be set before they run. A successful save replaces ratCode with
 * the id the backend returns, reloads the form and fires RATsChanged. Images for slots 1 to 4 go
 * through FTPHelper under names built from ratCode and the slot number.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.FTPHelper;
import it.zenviro.webapp.custom.controllers.helper.CreateRAT;
import it.zenviro.webapp.custom.controllers.helper.FormHelper;
import it.zenviro.webapp.custom.controllers.helper.RATSelection;
import it.zenviro.webapp.custom.controllers.helper.RATsChanged;
import it.zenviro.webapp.custom.image.ImageTransformer;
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

@Named
@SessionScoped
public class RATController implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Form identifier given to FormHelper.setErrors when a save is rejected.
	 */
	private static final String FORM = "rat:rat";
	/**
	 * Column read from the first row of each note table to fill note1 to note4.
	 */
	private static final String NOTE_FIELD = "C$NOTA";
	/**
	 * Main form table; save() sends every column of its first row.
	 */
	private TelbetixTable rat;
	/**
	 * Column of the save_rat response that supplies the RAT id after a successful save.
	 */
	private static final String FORM_RESPONSE_RAT_ID_FIELD = "C1NREV";

	/**
	 * Column of the form's first row that isRATNew parses.
	 */
	private static final String RAT_ID_FIELD = "N§NREV";

	@Inject
	private FormHelper formHelper;
	
	@Inject
	private FTPHelper ftpHelper;

	private TelbetixTable states;
	/**
	 * Each *Initialized flag makes its getter load its table only once per session; setting the
	 * flag back to false makes the next get reload.
	 */
	private boolean statesInitialized;
	private TelbetixTable collaborators;
	private boolean collaboratorsInitialized;
	private TelbetixTable jobs;
	private boolean jobsInitialized;
	private TelbetixTable ratNote1;
	private TelbetixTable ratNote2;
	private TelbetixTable ratNote3;
	private TelbetixTable ratNote4;
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private TelbetixObject ratCode; //maintains the RAT id of a RAT that is shown to the user at the moment
	/**
	 * Last file received for each slot. The image shown is read back through FTPHelper, not from
	 * these fields.
	 */
	private UploadedFile uploadedFile1;
	private UploadedFile uploadedFile2;
	private UploadedFile uploadedFile3;
	private UploadedFile uploadedFile4;
	
	@Inject
	private Event<RATsChanged> ratsChangedEvent;
	
	@Inject
	@LoggedUser
	private User user;
	
	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;
	
	/**
	 * imagesPath and imagesDirectory are concatenated with nothing between them, then "/" and the
	 * file name follow, to form every image name.
	 */
	@Resource(name="imagesPath")
	private String imagesPath = "imagesPath";
	
	@Resource(name="imagesDirectory")
	private String imagesDirectory = "imagesDirectory";
	
	
	/**
	 * Observer for RATSelection. ratCode is set first because readRat and every readRatNote build
	 * their arguments from it. Each note table must have a first row that carries NOTE_FIELD; an
	 * empty table makes get(0) throw, and the notes after it stay unloaded.
	 */
	public void ratSelected(@Observes RATSelection ratSelection) {
		//this is used by all the other tables, we'll call them once that this is set
		setRatCode(ratSelection.getRAT());
		
		//datatable corresponding to "main" form
		setRAT(readRat());

		//datatables corresponding to the notes
		TelbetixTable rn1 = readRatNote1();
		// The table is kept, and its text is copied into note1, which is what saveRATNote1 later
		// sends.
		setRatNote1(rn1);
		setNote1(rn1.getRows().get(0).get(NOTE_FIELD).getCodice());
		
		TelbetixTable rn2 = readRatNote2();
		setRatNote2(rn2);
		setNote2(rn2.getRows().get(0).get(NOTE_FIELD).getCodice());
		
		TelbetixTable rn3 = readRatNote3();
		setRatNote3(rn3);
		setNote3(rn3.getRows().get(0).get(NOTE_FIELD).getCodice());
		
		TelbetixTable rn4 = readRatNote4();
		setRatNote4(rn4);
		setNote4(rn4.getRows().get(0).get(NOTE_FIELD).getCodice());
	}
	
	/**
	 * Parses the id with the default-locale NumberFormat. "0" gives true, "15" gives false and
	 * "0.5" truncates to 0, giving true. An empty or non-numeric id throws ParseException, which
	 * is printed and leaves i at 0, so it also gives true. parse reads only a leading number, so
	 * "15x" counts as 15.
	 */
	public boolean isRATNew() {
		int i = 0;
		try {
			Number number = NumberFormat.getInstance().parse(getRAT().getRows().get(0).get(RAT_ID_FIELD).getCodice());
			i = number.intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (i == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Each note reader passes only the RAT code; the four differ only in the function name.
	 */
	private TelbetixTable readRatNote1() {
		return getGenericTelbetixFacade().getTelbetixTable("read_rat_note1", new String[] { getRatCode().getCodice() });
	}

	private TelbetixTable readRatNote2() {
		return getGenericTelbetixFacade().getTelbetixTable("read_rat_note2", new String[] { getRatCode().getCodice() });
	}

	private TelbetixTable readRatNote3() {
		return getGenericTelbetixFacade().getTelbetixTable("read_rat_note3", new String[] { getRatCode().getCodice() });
	}

	private TelbetixTable readRatNote4() {
		return getGenericTelbetixFacade().getTelbetixTable("read_rat_note4", new String[] { getRatCode().getCodice() });
	}
	
	/**
	 * Unlike the note readers, this read passes the user's internal id before the RAT code.
	 */
	private TelbetixTable readRat() {
		return getGenericTelbetixFacade().getTelbetixTable("rat", new String[] { getUser().getInternalId(), getRatCode().getCodice() });
		
	}
	
	/**
	 * Observer for CreateRAT. It loads a blank form from init_rat for the user and clears the four
	 * note texts. ratCode and the note tables keep the previous RAT's values, so isRATNew judges
	 * from the init_rat row, not from ratCode.
	 */
	public void ratCreated(@Observes CreateRAT createRAT) {
		//Populate "data" table with fields to be filled in new RAT
		setRAT(getGenericTelbetixFacade().getTelbetixTable("init_rat", new String[] { getUser().getInternalId() }));
		setNote1(null);
		setNote2(null);
		setNote3(null);
		setNote4(null);
		
	}
	
	/**
	 * Turns a missing cell into an empty string, so save() still sends the key with an empty
	 * value.
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	/**
	 * Each note saver sends the RAT code and the escaped note text. The returned table is not
	 * inspected.
	 */
	private void saveRATNote1() {
		getGenericTelbetixFacade().getTelbetixTable("save_rat_note1", new String[] { getRatCode().getCodice(), FUNUtil.escape(getNote1()) });
	}
	private void saveRATNote2() {
		getGenericTelbetixFacade().getTelbetixTable("save_rat_note2", new String[] { getRatCode().getCodice(), FUNUtil.escape(getNote2()) });
	}

	private void saveRATNote3() {
		getGenericTelbetixFacade().getTelbetixTable("save_rat_note3", new String[] { getRatCode().getCodice(), FUNUtil.escape(getNote3()) });
	}

	private void saveRATNote4() {
		getGenericTelbetixFacade().getTelbetixTable("save_rat_note4", new String[] { getRatCode().getCodice(), FUNUtil.escape(getNote4()) });
	}
	
	/**
	 * Serialises the form's first row into one parameter string made of one " KEY(value)" per
	 * column. KEY is the column name without its first two characters, and value is escaped by
	 * FUNUtil. For example, column "ABNAME" holding x adds " NAME(x)", with x escaped. Columns
	 * follow the map's iteration order, and a name shorter than two characters makes substring
	 * throw.
	 */
	public void save() {
		Map<String, TelbetixObject> v = getRAT().getRows().get(0);
		String funName = "save_rat";
		String params = "";
		for (String c : v.keySet()) {
			String value = getTelbetixCodeOrEmptyString(v.get(c));
			params += " " + c.substring(2) + "(" + FUNUtil.escape(value) + ")";
		}
		TelbetixTable r = getGenericTelbetixFacade().getTelbetixTable(funName, new String[] { getUser().getInternalId(), params });

		// FormHelper judges success from the response. The returned id becomes ratCode before
		// readRat runs, because readRat queries by ratCode, so a newly created RAT is reloaded
		// under its assigned id. RATsChanged observers run only after that reload.
		if (getFormHelper().isOK(r)){
			//we take the new response rat id
			setRatCode(r.getRows().get(0).get(FORM_RESPONSE_RAT_ID_FIELD));
			//we refresh rat
			setRAT(readRat());
			getRATsChangedEvent().fire(new RATsChanged());

			}
		else
			getFormHelper().setErrors(FORM, r);
	}
	
	/**
	 * Needs ratCode set. The four calls run in order and are independent, so an exception in one
	 * stops the later ones without undoing the earlier ones.
	 */
	public void saveNotes() {
		
		saveRATNote1();
		saveRATNote2();
		saveRATNote3();
		saveRATNote4();
	}
	
	public TelbetixTable getRAT() {
		return rat;
	}

	public void setRAT(TelbetixTable rat) {
		this.rat = rat;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * The injected User is cast to AppUser, so a User of another type makes this throw
	 * ClassCastException. Every call that sends the user's internal id goes through here.
	 */
	public AppUser getUser() {
		return (AppUser) user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	/**
	 * Not cached: every call runs objects_list again for the given type.
	 */
	public TelbetixTable getTableElementsByType(String type) {
		return getGenericTelbetixFacade().getTelbetixTable("objects_list", new String[] { type });
	}

	public void listener() {

	}

	public FormHelper getFormHelper() {
		return formHelper;
	}

	public void setFormHelper(FormHelper formHelper) {
		this.formHelper = formHelper;
	}

	/**
	 * Loads on first access and reuses the result for the session. The flag, not a null check,
	 * guards the load, so a null result is also kept.
	 */
	public TelbetixTable getStates() {
		if (!isStatesInitialized()) {
			states = getGenericTelbetixFacade().getTelbetixTable("states", new String[] { getUser().getInternalId() });
			setStatesInitialized(true);
		}
		return states;
	}

	public void setStates(TelbetixTable states) {
		this.states = states;
	}

	public boolean isStatesInitialized() {
		return statesInitialized;
	}

	public void setStatesInitialized(boolean statesInitialized) {
		this.statesInitialized = statesInitialized;
	}

	/**
	 * Same flag-guarded, once-per-session load as getStates, using the collaborators function.
	 */
	public TelbetixTable getCollaborators() {
		if (!isCollaboratorsInitialized()) {
			collaborators = getGenericTelbetixFacade().getTelbetixTable("collaborators", new String[] { getUser().getInternalId() });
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

	/**
	 * Same flag-guarded load, using the jobs function.
	 */
	public TelbetixTable getJobs() {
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

	public Event<RATsChanged> getRATsChangedEvent() {
		return ratsChangedEvent;
	}

	public void setRATsChangedEvent(Event<RATsChanged> ratsChangedEvent) {
		this.ratsChangedEvent = ratsChangedEvent;
	}

	public TelbetixTable getRatNote1() {
		return ratNote1;
	}

	public void setRatNote1(TelbetixTable ratNote1) {
		this.ratNote1 = ratNote1;
	}

	public TelbetixObject getRatCode() {
		return ratCode;
	}

	public void setRatCode(TelbetixObject ratCode) {
		this.ratCode = ratCode;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public TelbetixTable getRatNote2() {
		return ratNote2;
	}

	public void setRatNote2(TelbetixTable ratNote2) {
		this.ratNote2 = ratNote2;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public TelbetixTable getRatNote3() {
		return ratNote3;
	}

	public void setRatNote3(TelbetixTable ratNote3) {
		this.ratNote3 = ratNote3;
	}

	public String getNote3() {
		return note3;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public TelbetixTable getRatNote4() {
		return ratNote4;
	}

	public void setRatNote4(TelbetixTable ratNote4) {
		this.ratNote4 = ratNote4;
	}

	public String getNote4() {
		return note4;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	/**
	 * Keeps the upload for slot 1 and stores it through handleGenericImage; the other three
	 * handlers differ only in the slot number.
	 */
	public void handleFile1Upload(FileUploadEvent fileUploadEvent1) {
        UploadedFile uf1 = fileUploadEvent1.getFile();
        setUploadedFile1(uf1);
        handleGenericImage(uf1, 1);
	}
	
	
	public UploadedFile getUploadedFile1() {
		return uploadedFile1;
	}

	public void setUploadedFile1(UploadedFile uploadedFile1) {
		this.uploadedFile1 = uploadedFile1;
	}

	/**
	 * Reads slot 1 back through FTPHelper on every call. It returns null when no RAT is selected
	 * or retrieve gives null, and the content type is image/jpg, the format handleGenericImage
	 * writes.
	 */
	public StreamedContent getImage1() {
        StreamedContent streamedContent = null;
        InputStream image = getGenericFileAsInputStreamFromDisk(1);
        if (image != null)
        	streamedContent = new DefaultStreamedContent(image, "image/jpg");
        return streamedContent;
		
	}

	/**
	 * Removes the slot 1 file named by the current ratCode.
	 */
	public void deleteImage1() {
		
		deleteFileFromDisk(1);
	}	
	
	public void handleFile2Upload(FileUploadEvent fileUploadEvent2) {
        UploadedFile uf2 = fileUploadEvent2.getFile();
        setUploadedFile2(uf2);
        handleGenericImage(uf2, 2);
	}
	
	
	public UploadedFile getUploadedFile2() {
		return uploadedFile2;
	}

	public void setUploadedFile2(UploadedFile uploadedFile2) {
		this.uploadedFile2 = uploadedFile2;
	}

	public StreamedContent getImage2() {
        StreamedContent streamedContent = null;
        InputStream image = getGenericFileAsInputStreamFromDisk(2);
        if (image != null)
        	streamedContent = new DefaultStreamedContent(image, "image/jpg");
        return streamedContent;
		
	}

	public void deleteImage2() {
		
		deleteFileFromDisk(2);
	}	
	
	public void handleFile3Upload(FileUploadEvent fileUploadEvent3) {
        UploadedFile uf3 = fileUploadEvent3.getFile();
        setUploadedFile3(uf3);
        handleGenericImage(uf3, 3);
	}
	
	
	public UploadedFile getUploadedFile3() {
		return uploadedFile3;
	}

	public void setUploadedFile3(UploadedFile uploadedFile3) {
		this.uploadedFile3 = uploadedFile3;
	}

	public StreamedContent getImage3() {
        StreamedContent streamedContent = null;
        InputStream image = getGenericFileAsInputStreamFromDisk(3);
        if (image != null)
        	streamedContent = new DefaultStreamedContent(image, "image/jpg");
        return streamedContent;
		
	}

	public void deleteImage3() {
		
		deleteFileFromDisk(3);
	}	
	
	public void handleFile4Upload(FileUploadEvent fileUploadEvent4) {
        UploadedFile uf4 = fileUploadEvent4.getFile();
        setUploadedFile4(uf4);
        handleGenericImage(uf4, 4);
	}

	public UploadedFile getUploadedFile4() {
		return uploadedFile4;
	}

	public void setUploadedFile4(UploadedFile uploadedFile4) {
		this.uploadedFile4 = uploadedFile4;
	}

	public StreamedContent getImage4() {
        StreamedContent streamedContent = null;
        InputStream image = getGenericFileAsInputStreamFromDisk(4);
        if (image != null)
        	streamedContent = new DefaultStreamedContent(image, "image/jpg");
        return streamedContent;
		
	}

	public void deleteImage4() {		
		deleteFileFromDisk(4);
	}	
	
	/**
	 * Builds the name from the two configured paths, ratCode and the slot: imagesPath "p",
	 * imagesDirectory "d", code "123" and slot 2 give "pd/123_2.jpg". Returns null without calling
	 * FTPHelper when ratCode is null.
	 */
	private InputStream getGenericFileAsInputStreamFromDisk(Integer suffixFileName) {
		InputStream f = null;
		if (getRatCode() != null) {
			String fileNameToRetrieve = imagesPath + imagesDirectory + "/" +
					getRatCode().getCodice() + "_" + suffixFileName + ".jpg";
			
			f = getFtpHelper().retrieve(fileNameToRetrieve);
		}
		return f;
	}
	
	/**
	 * Uses the same naming as the read path. ratCode must be set before calling, since it is
	 * dereferenced directly.
	 */
	private void deleteFileFromDisk(Integer suffixFileName) {
		String fileNameToDelete = imagesPath + imagesDirectory + "/" +
				getRatCode().getCodice() + "_" + suffixFileName + ".jpg";
		getFtpHelper().delete(fileNameToDelete);
	}
	
	//centers the uploaded image and stores it as jpg
	private void handleGenericImage(UploadedFile uf, Integer suffixFileName) {
		// try-with-resources closes the upload stream on every path, including the early return
		// for an unreadable image.
		try (InputStream uploaded = uf.getInputstream()) {
			// ImageIO.read returns null when no installed reader recognises the upload's format:
			// the upload is refused with a message.
			BufferedImage bufferedImage = ImageIO.read(uploaded);
			if (bufferedImage == null) {
				String message = getFormHelper().getMessageBundleHelper().get("messages", "imageNotValid");
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
				return;
			}
            // Centering runs on the decoded image before JPEG encoding, and the encoded bytes are
            // held in memory before being sent.
            BufferedImage centeredImage = ImageTransformer.center(bufferedImage);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ImageIO.write(centeredImage, "jpg", os);
            try (InputStream targetStream = new ByteArrayInputStream(os.toByteArray())) {
            	// Same slot name as the read and delete paths, so getImageN and deleteImageN
            	// address the file written here. ratCode must be set.
            	String fileNameToSave = imagesPath + imagesDirectory + "/" +
            			getRatCode().getCodice() + "_" + suffixFileName + ".jpg";
            	getFtpHelper().save(targetStream, fileNameToSave);
            }
			} catch (IOException e1) {
			// On an I/O failure nothing is stored; the user is told so.
			e1.printStackTrace();
			String message = getFormHelper().getMessageBundleHelper().get("messages", "imageNotSaved");
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
			}
	}	
		

	public FTPHelper getFtpHelper() {
		return ftpHelper;
	}

	public void setFtpHelper(FTPHelper ftpHelper) {
		this.ftpHelper = ftpHelper;
	}
}
