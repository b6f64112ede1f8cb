/*
 * Simulates fun calls by looking up a response file for the fun name in a properties resource and
 * returning the file's contents. init reads SimulatedFUN.properties into the SUPPORTED_FUN map,
 * and executeToXMLString refuses to run until that is done. executeQuery goes through
 * StatementMOCKUP.createDocument, which asks the connection for a new statement for the same fun
 * and parses its string. executeUpdate and the one-argument executeQuery are not supported.
 */
package it.zenviro.loocup.connector.impl.mockup;

import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class PreparedStatementMOCKUP extends StatementMOCKUP implements PreparedStatement {
    private static final Logger LOGGER = Logger.getLogger(PreparedStatementMOCKUP.class.getName());
    /**
     * Maps a fun name to a resource name, filled from the fun<n>.fun and fun<n>.filename property
     * pairs; when two pairs name the same fun, the later one wins.
     */
    private final HashMap <String, String> SUPPORTED_FUN = new HashMap<String, String>();
    
    private String fun;
    private Properties properties;
    private boolean initialized = false;
    /**
     * Resolved by Class.getResourceAsStream relative to this class's package, since the name has
     * no leading slash.
     */
    private final String PROPERTIES_FILE = "SimulatedFUN.properties";
    
    PreparedStatementMOCKUP() {
    }

    PreparedStatementMOCKUP(ConnectionMOCKUP connection) {
        this();
        setConnection(connection);
    }

    PreparedStatementMOCKUP(ConnectionMOCKUP connection, String fun) {
        this(connection);
        this.fun = fun;
        init();
    }

    @Override
    public XMLEventReader executeQuery() throws XMLStreamException {
        return createDocument(fun);
    }
    
    @Override
    public XMLEventReader executeQuery(String funz) throws XMLStreamException, FactoryConfigurationError {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * 
     * @return the content of the response file simulating the specified fun
     */
    @Override
    public String executeToXMLString() {
        if (!initialized) {
            throw new IllegalStateException("Object not initialized. Call method Init");
        }
        LOGGER.log(Level.FINEST, "MOCKUP fun call: {0}", fun);
        LOGGER.log(Level.FINEST, "Supported FUN: {0}", SUPPORTED_FUN);
        // A fun not listed, or whose resource is not found, leaves in null, so an empty string is
        // returned rather than an error.
        InputStream in = null == SUPPORTED_FUN.get(fun) ? null : getClass().getResourceAsStream(SUPPORTED_FUN.get(fun));
        String xml = "";
        if (in != null) {
                try {
                    // Response files are decoded as ISO-8859-1; a read failure is logged and
                    // leaves xml empty.
                    Reader isr = new InputStreamReader(in, "ISO-8859-1");
                    try {
                        xml = readAll(isr);
                    } catch (IOException ex) {
                        Logger.getLogger(PreparedStatementMOCKUP.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(PreparedStatementMOCKUP.class.getName()).log(Level.SEVERE, null, ex);
                }
        }
        return xml;
    }

    /**
     * 
     * @throws TelbeTixException if error
     */
    @Override
    public void executeUpdate() throws TelbeTixException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void init() {
        properties = new Properties();
        try (InputStream is = getClass().getResourceAsStream(PROPERTIES_FILE)) {
            
            properties.load(is);
        } catch (IOException ex) {
            
            LOGGER.log(Level.WARNING, "Failed to load properties from file: {0}", PROPERTIES_FILE);
        }
        
        String fileName = "";
        // function.number gives how many pairs to read, numbered from 1. With function.number=2,
        // the loop reads fun1.fun and fun1.filename at i=0, then fun2.fun and fun2.filename at
        // i=1.
        for (int i = 0; i < Integer.parseInt(properties.getProperty("function.number")); i++) {
            String funName = "fun"+(i+1)+".fun";
            fileName = "fun"+(i+1)+".filename";
            SUPPORTED_FUN.put(properties.getProperty(funName), properties.getProperty(fileName));
        }
        initialized = true;
    }
    
    /**
     * Copies the reader in 4096-char chunks until read returns -1, then closes it; the caller does
     * not close the reader or the stream beneath it.
     */
    private String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        char buffer[] = new char[4096];
        int read = 0;
        while( (read = rd.read(buffer)) >= 0) {
            sb.append(buffer, 0, read);
        }
        rd.close();
        return sb.toString();
    }
}
