/*
 * Backs a session-long students page for the course currently selected by the logged-in user. It
 * lists the students linked to that course, fills a form from a chosen row, validates and saves
 * new or edited students, deletes them, and stores one cropped JPEG per student through an FTP
 * helper. Each table comes from a GenericTelbetixFacade query named by a string key, with the
 * user's internal id as the first argument. The result is cached in a field until its
 * load-required flag asks for a reload. Saving, searching, course selection and StudentsChanged
 * events set those flags, so the next getter call queries again.
 */
package it.zenviro.webapp.custom.controllers;

import it.zenviro.sam2.servlet.telbetix.auth.User;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.custom.FTPHelper;
import it.zenviro.webapp.custom.controllers.helper.CourseSelection;
import it.zenviro.webapp.custom.controllers.helper.CreateStudent;
import it.zenviro.webapp.custom.controllers.helper.StudentsChanged;
import it.zenviro.webapp.custom.image.ImageTransformer;
import it.zenviro.webapp.faces.MessageBundleHelper;
import it.zenviro.webapp.model.Selected;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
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
 * Session scope keeps the form, selection and cached tables across requests of one user, and
 * session-scoped CDI beans must be Serializable.
 */
@Named
@SessionScoped
public class StudentsController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<CreateStudent> createStudentEvent;
	@Inject
	private MessageBundleHelper messageBundleHelper;

	/**
	 * getData, getAvailableDates and getFarms query only while their own flag is true, then clear
	 * it. Setting a flag is how any other method forces a fresh query on the next render.
	 */
	private boolean loadDataRequired;
	private boolean loadAvailableDatesRequired;
	private boolean loadFarmsRequired;
	/**
	 * Row map of the student being edited, or of the row returned by the last saveNew.
	 * getStudentSelected, getDateSelected, getStudentNameSelected, getFormattedDateSelected and
	 * loadAll read columns from it by key.
	 */
	private Map<String, TelbetixObject> studentSelected;
	/**
	 * The matching getter does not read this field; it reads the date column of studentSelected.
	 */
	private Map<String, TelbetixObject> dateSelected;
	/**
	 * As with dateSelected, the getter reads the name column of studentSelected rather than this
	 * field.
	 */
	private Map<String, TelbetixObject> studentNameSelected;
	/**
	 * Resolved through get() on every getCourseSelected call, so the course map is looked up fresh
	 * each time rather than cached here.
	 */
	@Inject
	@Selected
	private Instance<Map<String, TelbetixObject>> courseInstance;
	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;
	private TelbetixTable data;
	private TelbetixTable availableDates;
	private TelbetixTable availableStudents;	
	private TelbetixTable singleStudentAssociated;
	private TelbetixTable farms;
	/**
	 * Both validators require this value, and its code is the farm argument sent to save_students.
	 */
	private TelbetixObject farmSelected;

	private String prog;
	private String name;
	private String surname;
	private Boolean passed;
	private String note;
	private String farm;
	private String farmDesc;
	@Inject
	@LoggedUser
	private User user;
	/**
	 * Set to false by init; in this class it is only read back through its getter.
	 */
	private Boolean repeatStudentOnAllDates;

	/**
	 * False for a new student until saveNew succeeds, because images are stored under the
	 * student's code, which exists only after saving.
	 */
	private Boolean enabledLoadImages;

	private Map<String, TelbetixObject> selection;

    private UploadedFile uploadedFile1;

    /**
     * The remote file name is imagesPath + imagesDirectory + "/" + code + ".jpg", with no
     * separator between the first two parts. With imagesPath "a/" and imagesDirectory "b", code 42
     * gives "a/b/42.jpg". The initial literal applies only if no resource is injected.
     */
    @Resource(name="imagesPath")
    private String imagesPath = "imagesPath";

    @Resource(name="imagesDirectoryStudents")
    private String imagesDirectory = "imagesDirectoryStudents";
    
    @Inject
    private FTPHelper ftpHelper;

	/**
	 * Queries associated_students with the user id and the course code. When no course is
	 * selected, an empty string is sent in place of the code.
	 */
	public TelbetixTable getData() {
		if (isLoadDataRequired()) {
			String courseCode = getTelbetixCodeOrEmptyString(getCourseSelected());
			data = getGenericTelbetixFacade().getTelbetixTable("associated_students",
					new String[] {getUser().getInternalId(), courseCode});
			setLoadDataRequired(false);
		}
		return data;
	}

	/**
	 * Sets every load flag so the first render queries all tables. delete calls it again only to
	 * force those reloads; form fields stay as they were.
	 */
	@PostConstruct
	private void init() {
		setAllLoadsRequired(true);
		setRepeatStudentOnAllDates(false);
	}

	/**
	 * Clears studentSelected before loadAll, so loadAll copies nothing and the fields below start
	 * empty. The farms table is nulled, but loadFarmsRequired is already true, so getFarms queries
	 * again.
	 */
	public void initOnNew() {
		studentSelected = null;
		setEnabledLoadImages(false);
		setLoadFarmsRequired(true);
		setFarmSelected(null);
		loadAll();
		setProg("");
		setSurname("");
		setName("");
		setFarms(null);
		setPassed(false);
		setNote("");
	}

	/**
	 * Expects studentSelected to be set first: loadAll copies its columns into the form. Image
	 * upload is enabled because an existing student already has a code.
	 */
	public void initOnEdit() {
		setLoadFarmsRequired(true);
		setEnabledLoadImages(true);		
		loadAll();

	}

	public void onRowSelected() {
	}

	/**
	 * Clears the cached list as well as the flags, so nothing stale is returned even before
	 * getData runs again.
	 */
	public void onStudentsChanged(@Observes StudentsChanged changed) {
		setAllLoadsRequired(true);
		setData(null);
	}

	/**
	 * A newly selected course (CourseSelection) makes every table reload for it.
	 */
	public void onCourseSelection(@Observes CourseSelection courseSelection) {
		search();
	}

	/**
	 * A selected student is not required here: with none, an empty code is sent. The argument
	 * order is user, student, course, progressive, surname, name, farm, passed as "1" or "", note.
	 */
	public void saveNew() {
		if(!readyToSaveNew()) {
			return;
		}
		String selectedFarm = getFarmSelected().getCodice();
		String studentCode;

		if (getStudentSelected() != null) {
			studentCode = getStudentSelected().getCodice();
		} else {
			studentCode = "";
		}

		TelbetixTable st = getGenericTelbetixFacade().getTelbetixTable(
				"save_students",
				new String[] {getUser().getInternalId(), 
						studentCode, 
						getCourseSelected().getCodice(), 
						getProg(),
						getSurname(),
						getName(),
						selectedFarm,
						getPassed() ? "1" : "",
								getNote()
				});
		// the saved row becomes the current student, so images can be uploaded for it
		setStudentSelected(st.getRows().get(0));

		// Marks every table for reload so the list shows the saved row, and allows image upload
		// now that the student has a code.
		setAllLoadsRequired(true);
		setEnabledLoadImages(true);
	}
	
	/**
	 * Sends the same save_students call as saveNew, but with the existing student's code, reading
	 * the name, surname, passed and note fields directly. The returned table is ignored.
	 */
	public void saveEdit() {
		if(!readyToSaveEdit()) {
			return;
		}
		String studentCode = getStudentSelected().getCodice();
		String progr = getProg();
		getGenericTelbetixFacade().getTelbetixTable(
				"save_students",
				new String[] { getUser().getInternalId(),
						studentCode,
						getCourseSelected().getCodice(),
						progr,
						surname,
						name,
						farmSelected.getCodice(),
						passed ? "1" : "",
								note
				});
		
		setAllLoadsRequired(true);
		
	}

	/**
	 * Needs a selected student; its code and the user id are the only arguments.
	 */
	public void delete() {
		getGenericTelbetixFacade().getTelbetixTable(
				"delete_students",
				new String[] { getUser().getInternalId(), 
						getStudentSelected().getCodice() });
		init();
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(
			GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * Dropping data does not trigger a query by itself: getData returns null until a load flag is
	 * set again.
	 */
	public void resetData() {
		setData(null);
		setSelection(null);
	}

	public Map<String, TelbetixObject> getSelection() {
		return selection;
	}

	public void setSelection(Map<String, TelbetixObject> selection) {
		this.selection = selection;
	}

	/**
	 * The injected User is cast on every call, so a User of another type makes this throw
	 * ClassCastException.
	 */
	public AppUser getUser() {
		return (AppUser) user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	/**
	 * Used by onCourseSelection. Every table reloads for the course current at the next render,
	 * and the table selection is cleared.
	 */
	public void search() {
		setAllLoadsRequired(true);
		setSelection(null);
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
	
	/**
	 * Fires a CDI event carrying a new CreateStudent; this class does not observe it.
	 */
	public void createStudent() {
		getCreateStudentEvent().fire(new CreateStudent());
	}

	public Event<CreateStudent> getCreateStudentEvent() {
		return createStudentEvent;
	}

	public void setCreateStudentEvent(Event<CreateStudent> createStudentEvent) {
		this.createStudentEvent = createStudentEvent;
	}

	public void removeStudent(TelbetixObject studentCode) {

	}

	/**
	 * Maps a missing selection to "" so the queries still receive an argument.
	 */
	private static String getTelbetixCodeOrEmptyString(TelbetixObject telbetixObject) {
		return telbetixObject == null ? "" : telbetixObject.getCodice();
	}

	/**
	 * Returns null when the selected map has no entry under this key.
	 */
	public TelbetixObject getCourseSelected() {
		return  courseInstance.get().get("N\u00a7NREV");
	}

	public void setStudentSelected(Map<String, TelbetixObject> studentSelected) {
		this.studentSelected = studentSelected;
	}

	/**
	 * Returns the entry under the first key when present, otherwise the entry under "C1NREV".
	 * Returns null when no row is selected.
	 */
	public TelbetixObject getStudentSelected() {
		if (studentSelected != null) {
			TelbetixObject code = studentSelected.get("N\u00a7NREV");
			if(code!=null){
				return code;
			}else{
				return studentSelected.get("C1NREV");
			}
		}
		return null;
	}

	/**
	 * Same steps as setStudentSelectedToEdit: the row is stored and the form filled, so delete
	 * later reads the code from it.
	 */
	public void setStudentSelectedToDelete(
			Map<String, TelbetixObject> studentSelected) {
		setStudentSelected(studentSelected);
		initOnEdit();
	}

	public void setStudentSelectedToEdit(Map<String, TelbetixObject> studentSelected) {
		setStudentSelected(studentSelected);
		initOnEdit();
	}

	public void setDateSelected(Map<String, TelbetixObject> dateSelected) {
		this.dateSelected = dateSelected;
	}

	/**
	 * Reads the date column of the selected row; the value stored by setDateSelected is not used.
	 */
	public TelbetixObject getDateSelected() {
		if (studentSelected != null) {
			return studentSelected.get("C3DATA");
		}
		return null;
	}

	/**
	 * Parses the code as yyyyMMdd and prints it as dd/MM/yy. Returns "" when no row is selected or
	 * parsing fails, and the failure is only printed. The row must contain the date key, or
	 * getCodice runs on null.
	 */
	public String getFormattedDateSelected(){
		String formattedDate = "";
		if(studentSelected != null){
			String dateCode = studentSelected.get("C3DATA").getCodice();
			Date date;
			try {
				date = new SimpleDateFormat("yyyyMMdd").parse(dateCode);
				formattedDate = new SimpleDateFormat("dd/MM/yy").format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return formattedDate;
	}

	public void setStudentNameSelected(
			Map<String, TelbetixObject> studentNameSelected) {
		this.studentNameSelected = studentNameSelected;
	}

	public TelbetixObject getStudentNameSelected() {
		if (studentSelected != null) {
			return studentSelected.get("C3NOME");
		}
		return null;
	}

	/**
	 * Same caching pattern as getData, with the available_dates query and the same arguments.
	 */
	public TelbetixTable getAvailableDates() {
		if (isLoadAvailableDatesRequired()) {
			String courseCode = getTelbetixCodeOrEmptyString(getCourseSelected());
			availableDates = getGenericTelbetixFacade().getTelbetixTable(
					"available_dates",
					new String[] {getUser().getInternalId(), courseCode});
			setLoadAvailableDatesRequired(false);
		}
		return availableDates;
	}

	public void setAvailableDates(TelbetixTable availableDates) {
		this.availableDates = availableDates;
	}

	public void setAvailableStudents(TelbetixTable availableStudents) {
		this.availableStudents = availableStudents;
	}

	public Boolean getRepeatStudentOnAllDates() {
		return repeatStudentOnAllDates;
	}

	public void setRepeatStudentOnAllDates(Boolean repeatStudentOnAllDates) {
		this.repeatStudentOnAllDates = repeatStudentOnAllDates;
	}

	public TelbetixTable getSingleStudentAssociated() {
		return singleStudentAssociated;
	}

	public void setSingleStudentAssociated(TelbetixTable singleStudentAssociated) {
		this.singleStudentAssociated = singleStudentAssociated;
	}

	/**
	 * Farms depend only on the user, not on the course, so the course code is not sent.
	 */
	public TelbetixTable getFarms() {
		if(isLoadFarmsRequired()){
            farms = getGenericTelbetixFacade().getTelbetixTable("farms", new String[] {getUser().getInternalId() });    
            setLoadFarmsRequired(false);
		}
		return farms;
	}

	public void setFarms(TelbetixTable farms) {
		this.farms = farms;
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public String getProg() {
		return prog;
	}

	public void setProg(String prog) {
		this.prog = prog;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setFarm(String farm) {
		this.farm = farm;
	}

	public String getFarm() {
		return farm;
	}

	public void setFarmDesc(String farmDesc) {
		this.farmDesc = farmDesc;
	}

	public String getFarmDesc() {
		return farmDesc;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setUser(User user) {
		this.user = user;
	}

    /**
     * Keeps the uploaded file in the field and processes it at once. The stored name depends only
     * on the student code, not on the number passed.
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
     * Each call opens a new stream from the FTP helper. Returns null when no student is selected
     * or nothing is retrieved.
     */
    public StreamedContent getImage1() {
    	StreamedContent streamedContent = null;
    	InputStream image = getGenericFileAsInputStreamFromDisk();
    	if(image != null){
    		streamedContent = new DefaultStreamedContent(image,"image/jpg");
    	}
        return streamedContent;
    }

    public void deleteImage1() {
    	deleteFileFromDisk();
    }

    /**
     * Builds the same name that handleGenericImage saves under, so a saved image is found again
     * here.
     */
    private InputStream getGenericFileAsInputStreamFromDisk(){
    	InputStream file = null;
    	if(getStudentSelected() != null){
	    	String fileNameToRetrieve = imagesPath + imagesDirectory + "/" + getStudentSelected().getCodice() + ".jpg";
	    	file = getFtpHelper().retrieve(fileNameToRetrieve);
    	}
    	return file;
    }
    
    /**
     * Requires a selected student; unlike the retrieve path, there is no null check.
     */
    private void deleteFileFromDisk() {
    	String fileNameToDelete = imagesPath + imagesDirectory + "/" + getStudentSelected().getCodice() + ".jpg";
    	getFtpHelper().delete(fileNameToDelete);
    }    

    /**
     * Reads the upload, crops it, re-encodes it as JPEG in memory and stores it under the
     * student's code. This replaces any earlier image with that name. A file that is no image, or
     * a read or write error, is shown to the user beside the upload.
     */
    private void handleGenericImage(UploadedFile uf, Integer suffixFileName) {
    	try (InputStream uploaded = uf.getInputstream()) {
    		// ImageIO.read returns null rather than throwing when no installed reader recognizes
    		// the data, hence the explicit check.
    		BufferedImage bufferedImage = ImageIO.read(uploaded);
    		if (bufferedImage == null) {
    			String sMsg = getMessageBundleHelper().get("messages", "imageNotValid");
    			FacesContext.getCurrentInstance().addMessage("photo:upload", new FacesMessage(FacesMessage.SEVERITY_ERROR, sMsg, sMsg));
    			return;
    		}
    		BufferedImage croppedImage = ImageTransformer.crop(bufferedImage);
    		// Encoding into memory first means the helper receives only complete JPEG bytes.
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    	    ImageIO.write(croppedImage, "jpg", os);
    		try(InputStream inputStream = new ByteArrayInputStream(os.toByteArray());) {
    			String fileNameToSave = imagesPath + imagesDirectory + "/" + getStudentSelected().getCodice() + ".jpg";
    			getFtpHelper().save(inputStream, fileNameToSave);
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    		String sMsg = getMessageBundleHelper().get("messages", "imageNotSaved");
    		FacesContext.getCurrentInstance().addMessage("photo:upload", new FacesMessage(FacesMessage.SEVERITY_ERROR, sMsg, sMsg));
    	}
    }

    public FTPHelper getFtpHelper() {
    	return ftpHelper;
    }

    public void setFtpHelper(FTPHelper ftpHelper) {
    	this.ftpHelper = ftpHelper;
    }

	public TelbetixObject getFarmSelected() {
		return farmSelected;
	}

	public void setFarmSelected(TelbetixObject farmSelected) {
		this.farmSelected = farmSelected;
	}

	public boolean isLoadDataRequired() {
		return loadDataRequired;
	}

	public void setLoadDataRequired(boolean loadDataRequired) {
		this.loadDataRequired = loadDataRequired;
	}

	public boolean isLoadAvailableDatesRequired() {
		return loadAvailableDatesRequired;
	}

	public void setLoadAvailableDatesRequired(boolean loadAvailableDatesRequired) {
		this.loadAvailableDatesRequired = loadAvailableDatesRequired;
	}

	public boolean isLoadFarmsRequired() {
		return loadFarmsRequired;
	}

	public void setLoadFarmsRequired(boolean loadFarmsRequired) {
		this.loadFarmsRequired = loadFarmsRequired;
	}
	
	/**
	 * Sets or clears all three lazy-load flags together.
	 */
	private void setAllLoadsRequired(Boolean b) {
		setLoadDataRequired(b);
		setLoadAvailableDatesRequired(b);
		setLoadFarmsRequired(b);
	}

	/**
	 * Every check runs, even after one fails, so each invalid field gets its own message in the
	 * same request. The farm must be chosen.
	 */
	private Boolean readyToSaveNew(){
		Boolean ok = true;
		try {
			// parseInt throws on null, "" or non-digits, which the catch reports as progNotValid.
			// A number outside 1..99, such as 0 or 100, gets progMinMaxNotValid; 7 passes.
			Integer progNumber = Integer.parseInt(getProg());
			if(progNumber<1 || progNumber>99){
				String sMsg = getMessageBundleHelper().get("messages", "progMinMaxNotValid");
				FacesMessage facesMessage = new FacesMessage();
				facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesMessage.setSummary(sMsg);
				FacesContext facesContext = FacesContext.getCurrentInstance();
				facesContext.addMessage("students:prog", facesMessage);
				ok = false;
			}
		} catch (Exception e) {
			String sMsg = getMessageBundleHelper().get("messages", "progNotValid");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:prog", facesMessage);
			ok = false;
		}
		// Only an exactly empty string fails, so a surname of spaces passes. A null surname would
		// throw here.
		if(getSurname().equals("")){
			String sMsg = getMessageBundleHelper().get("messages", "mandatorySurname");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:surname", facesMessage);
			ok = false;
		}
		if(getName().equals("")){
			String sMsg = getMessageBundleHelper().get("messages", "mandatoryName");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:name", facesMessage);
			ok = false;
		}
		if(getFarmSelected() == null){
			String sMsg = getMessageBundleHelper().get("messages", "valueRequired");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:farm", facesMessage);
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Same checks and messages as readyToSaveNew, but name is checked before surname and the
	 * fields are read directly.
	 */
	private Boolean readyToSaveEdit(){
		Boolean ok = true;
		try {
			Integer progNumber = Integer.parseInt(getProg());
			if(progNumber<1 || progNumber>99){
				String sMsg = getMessageBundleHelper().get("messages", "progMinMaxNotValid");
				FacesMessage facesMessage = new FacesMessage();
				facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesMessage.setSummary(sMsg);
				FacesContext facesContext = FacesContext.getCurrentInstance();
				facesContext.addMessage("students:prog", facesMessage);
				ok = false;
			}
		} catch (Exception e) {
			String sMsg = getMessageBundleHelper().get("messages", "progNotValid");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:prog", facesMessage);
			ok = false;
		}
		if(name.equals("")){
			String sMsg = getMessageBundleHelper().get("messages", "mandatoryName");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:name", facesMessage);
			ok = false;
		}
		if(surname.equals("")){
			String sMsg = getMessageBundleHelper().get("messages", "mandatorySurname");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:surname", facesMessage);
			ok = false;
		}
		if(getFarmSelected() == null){
			String sMsg = getMessageBundleHelper().get("messages", "valueRequired");
			FacesMessage facesMessage = new FacesMessage();
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesMessage.setSummary(sMsg);
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("students:farm", facesMessage);
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Copies the row into the form fields only when a row is selected. Every key read here must be
	 * present, or getCodice runs on null. Passed is true only when the code equals exactly "1".
	 * Farm is kept as the object that validation and saving use, and as its code and description.
	 */
	private void loadAll() {
		
		if(studentSelected != null){
			setFarmSelected(studentSelected.get("COCOD1"));
			setNote(studentSelected.get("N§NOTA").getCodice());
			setFarmDesc(studentSelected.get("CODES1").getCodice());
			setFarm(studentSelected.get("COCOD1").getCodice());
			setSurname(studentSelected.get("COCOGN").getCodice());
			setName(studentSelected.get("CONOME").getCodice());
			setProg(studentSelected.get("N§NUM4").getCodice());
			setPassed(studentSelected.get("COESIT").getCodice().equals("1"));
		}
		
	}

	/**
	 * Getter for the flag that saveNew and initOnEdit set to true, and initOnNew sets to false.
	 */
	public Boolean getEnabledLoadImages() {
		return enabledLoadImages;
	}

	public void setEnabledLoadImages(Boolean enabledLoadImages) {
		this.enabledLoadImages = enabledLoadImages;
	}

}
