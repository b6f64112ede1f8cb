/*
 * Loads a properties file once, when the bean is built, and answers lookups of string values by
 * key. The constructor calls readConfiguration, which reads fun.properties from the classpath into
 * the properties field, and getFUN reads that field on every lookup. The public constants are key
 * strings that can be passed to getFUN. Lombok generates a getter and setter for the field, so a
 * setProperties call replaces the whole table that later lookups see.
 */
package it.zenviro.webapp.custom.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

import lombok.Getter;
import lombok.Setter;

/**
 * CDI keeps one instance for the whole application, so the file is read once and every injection
 * point shares the same table.
 */
@ApplicationScoped
public class FUNProviderImpl implements FUNProvider, Serializable {
    
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the loaded key-value pairs; getFUN reads through the generated getter, so a table set
     * with the setter is what it uses.
     */
    @Getter
    @Setter
    private Properties properties;
    
    /**
     * A relative name, so getResourceAsStream resolves it inside this class's package on the
     * classpath, not at the classpath root.
     */
    private final String FUN_FILE_NAME = "fun.properties";
    
    
    /**
     * Each constant below is a key looked up verbatim in fun.properties; a key missing from the
     * file makes getFUN return null for it.
     */
    public static final String OBJECTS_LIST = "objects_list";
    public static final String OBJECT_DESCRIPTION = "object_description";
    public static final String PRINT = "print";
    
    /**
     * Keys grouped by the blank lines: this group names the rat records, their four numbered notes
     * and their states, collaborators, jobs and PDF.
     */
    public static final String RATS = "rats";
    public static final String RAT = "rat";
    public static final String INIT_RAT = "init_rat";
    public static final String SAVE_RAT = "save_rat";
    public static final String DELETE_RAT = "delete_rat";
    public static final String READ_RAT_NOTE1 = "read_rat_note1";
    public static final String READ_RAT_NOTE2 = "read_rat_note2";
    public static final String READ_RAT_NOTE3 = "read_rat_note3";
    public static final String READ_RAT_NOTE4 = "read_rat_note4";
    public static final String SAVE_RAT_NOTE1 = "save_rat_note1";
    public static final String SAVE_RAT_NOTE2 = "save_rat_note2";
    public static final String SAVE_RAT_NOTE3 = "save_rat_note3";
    public static final String SAVE_RAT_NOTE4 = "save_rat_note4";
    public static final String STATES = "states";
    public static final String STATUS = "status";
    public static final String COLLABORATORS = "collaborators";
    public static final String JOBS = "jobs";
    public static final String PDF_RATS = "pdf_rats";
    
    /**
     * Criticality keys, with separate read and save keys for Italian (_it) and English (_en)
     * notes.
     */
    public static final String CRITICALITIES = "criticalities";
    public static final String TYPE = "type";
    public static final String CRITICALITY = "criticality";
    public static final String CATEGORIES = "categories";
    public static final String INIT_CRITICALITY = "init_criticality";
    public static final String SAVE_CRITICALITY = "save_criticality";
    public static final String DELETE_CRITICALITY = "delete_criticality";
    public static final String READ_NOTES_SOLUTIONS = "read_notes_solutions";
    public static final String READ_NOTES_PROCESS_IT = "read_notes_process_it";
    public static final String READ_NOTES_CRITICALITY_IT = "read_notes_criticality_it";
    public static final String READ_NOTES_SOLUTION_IT = "read_notes_solution_it";
    public static final String READ_NOTES_RISK_IT = "read_notes_risk_it";
    public static final String READ_NOTES_IMMEDIATEACTION_IT = "read_notes_immediateaction_it";
    public static final String SAVE_NOTES_PROCESS_IT = "save_notes_process_it";
    public static final String SAVE_NOTES_CRITICALITY_IT = "save_notes_criticality_it";
    public static final String SAVE_NOTES_SOLUTION_IT = "save_notes_solution_it";
    public static final String SAVE_NOTES_RISK_IT = "save_notes_risk_it";
    public static final String SAVE_NOTES_IMMEDIATEACTION_IT = "save_notes_immediateaction_it";
    public static final String READ_NOTES_PROCESS_EN = "read_notes_process_en";
    public static final String READ_NOTES_CRITICALITY_EN = "read_notes_criticality_en";
    public static final String READ_NOTES_SOLUTION_EN = "read_notes_solution_en";
    public static final String READ_NOTES_RISK_EN = "read_notes_risk_en";
    public static final String READ_NOTES_IMMEDIATEACTION_EN = "read_notes_immediateaction_en";
    public static final String SAVE_NOTES_PROCESS_EN = "save_notes_process_en";
    public static final String SAVE_NOTES_CRITICALITY_EN = "save_notes_criticality_en";
    public static final String SAVE_NOTES_SOLUTION_EN = "save_notes_solution_en";
    public static final String SAVE_NOTES_RISK_EN = "save_notes_risk_en";
    public static final String SAVE_NOTES_IMMEDIATEACTION_EN = "save_notes_immediateaction_en";
    public static final String TREE_CRITICALITIES = "tree_criticalities";
    public static final String READ_NOTES_TO_APPEND_CRITICALITY_IT = "read_notes_to_append_criticality_it";
    public static final String READ_NOTES_TO_APPEND_CRITICALITY_EN = "read_notes_to_append_criticality_en";
    public static final String READ_NOTES_TO_APPEND_SOLUTIONS_IT = "read_notes_to_append_solutions_it";
    public static final String READ_NOTES_TO_APPEND_SOLUTIONS_EN = "read_notes_to_append_solutions_en";
    public static final String READ_ASSOCIATED_SOLUTIONS = "read_associated_solutions";
    public static final String SAVE_SELECTED_ASSOCIATED_SOLUTIONS = "save_selected_associated_solutions";
    public static final String PDF_CRITICALITIES = "pdf_criticalities";
    public static final String EMERGENCIES = "emergencies";
    public static final String SAVE_EMERGENCIES = "save_emergencies";
    
    /**
     * Course keys, followed by the groups for teachers, students and farms.
     */
    public static final String COURSES = "courses";
    public static final String DELETE_COURSE = "delete_course";
    
    public static final String ASSOCIATED_TEACHERS = "associated_teachers";
    public static final String AVAILABLE_TEACHERS = "available_teachers";
    public static final String AVAILABLE_DATES = "available_dates";
    public static final String SAVE_TEACHERS = "save_teachers";
    public static final String DELETE_TEACHERS = "delete_teachers";
    public static final String LOAD_SINGLE_TEACHER = "load_single_teacher";
    
    public static final String ASSOCIATED_STUDENTS = "associated_students";
    public static final String SAVE_STUDENTS = "save_students";
    public static final String DELETE_STUDENTS = "delete_students";
    
    public static final String FARMS = "farms";

    public FUNProviderImpl() {
        try {
            readConfiguration();
        } catch (IOException ex) {
            Logger.getLogger(FUNProviderImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void readConfiguration() throws IOException {
        InputStream inputStream = null;
        try {
            // Resolves FUN_FILE_NAME relative to this class's package.
            inputStream = FUNProviderImpl.class.getResourceAsStream(this.FUN_FILE_NAME);
            // The table is assigned before load runs, so if load throws midway the field holds an
            // empty or partly filled table rather than the previous one.
            properties = new Properties();
            properties.load(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            
        }
    }

    @Override
    public String getFUN(String name) {
        // Properties.getProperty returns null when the key is absent; no default value is supplied
        // here.
        return this.getProperties().getProperty(name);
    }
}
