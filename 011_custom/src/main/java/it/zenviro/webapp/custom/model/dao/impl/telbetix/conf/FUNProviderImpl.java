/*
 * Loads the fun.properties resource once, when the application-scoped bean is built, and answers
 * lookups of a string value by key name. The constructor calls readConfiguration to fill a
 * Properties map, getFUN reads from whatever map is current, and setProperties can replace that
 * map at any time. The public string constants are key names meant to be passed to getFUN.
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

@ApplicationScoped
public class FUNProviderImpl implements FUNProvider, Serializable {

    private static final long serialVersionUID = 1L;
    
    private Properties properties;
    /**
     * A name without a leading slash is resolved by Class.getResourceAsStream against this class's
     * package, so the file must sit in the same package folder on the classpath.
     */
    private final String FUN_FILE_NAME = "fun.properties";
    
    /**
     * Each constant's value is the exact property key looked up in fun.properties, so renaming a
     * value here requires the same key in the file.
     */
    public static final String INIT                 = "init";
    public static final String OBJECTS_LIST         = "objects_list";
    public static final String CUSTOMERS            = "customers";
    public static final String DATA_DETAILS         = "data_details";
    public static final String CUSTOMER_DETAILS     = "customer_details";
    public static final String AGENTI               = "agenti";
    public static final String CAPIAREA             = "capiarea";
    public static final String PROMOTERS            = "promoters";
    
    public static final String CUSTOMER_TYPES       = "customer_types";
    public static final String PROVINCE               = "province";
    public static final String PROFILI               = "profili";
    public static final String STATI               = "stati";
    
    public static final String UTENTI = "utenti";
    

    
    public static final String SCHEDULE_ITEMS       ="schedule_items";
    public static final String INIT_SCHEDULE_ITEM   ="init_schedule_item";
    public static final String INSERT_EVENT         ="save_event";
    public static final String SEARCH_CONTACTS      ="search_contacts";
    public static final String SEARCH_CUSTOMERS     ="search_customers";
    
    public static final String CONTACT_TYPES        ="contact_types";
    public static final String CONTACTS             ="contacts";
    public static final String INIT_CONTACT ="init_contact";
    public static final String INSERT_CONTACT ="insert_contact";
    
    public static final String READ_CONTACT = "read_contact";
    public static final String MODIFY_CONTACT = "modify_contact";
    
    public static final String READ_SITUAZIONE_ATTUALE = "read_situazione_attuale";
    public static final String READ_SITUAZIONE_RICHIESTA = "read_situazione_richiesta";
    public static final String SAVE_SITUAZIONE_RICHIESTA = "save_situazione_richiesta";
    public static final String SAVE_SITUAZIONE_ATTUALE = "save_situazione_attuale";

    public static final String SEND_MAIL = "send_mail";
    
    public static final String LIST_EVENT = "list_event";
    
    public static final String WRITE_EVENT = "write_event";
    public static final String UPDATE_EVENT = "update_event";
    public static final String EVENTS = "events";
    
    /**
     * Loading happens eagerly here; an IOException is only logged, so the bean is still created
     * and later lookups see whatever was loaded.
     */
    public FUNProviderImpl()  {
        
        try {
            readConfiguration();
        } catch (IOException ex) {
            Logger.getLogger(FUNProviderImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
                
    }
    
    
    private void readConfiguration() throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = FUNProviderImpl.class.getResourceAsStream(FUN_FILE_NAME);
			// The map is created before load, so if reading fails partway getProperties is
			// non-null and getFUN returns null for keys not read.
			properties = new Properties();
			properties.load(inputStream);
		} finally {
			// Runs whether load succeeded or threw, so the stream is closed in both cases.
			if (null != inputStream)
				inputStream.close();
		}

	}

    @Override
    public String getFUN(String name) {
        // Properties.getProperty returns null for an absent key; no default value is supplied.
        return getProperties().getProperty(name);
    }


    public Properties getProperties() {
        return properties;
    }

    /**
     * Replaces the whole map; later getFUN calls read only the new one.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }
    
}
