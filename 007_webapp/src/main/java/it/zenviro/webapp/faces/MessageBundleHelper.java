/*
 * Looks up a localized string: it takes the JSF application from the faces context bound to the
 * current request, asks it for the resource bundle registered under the given name, and reads the
 * key there.
 */
package it.zenviro.webapp.faces;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public class MessageBundleHelper implements Serializable {

    /**
     * Defined serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Get a value key from a bundle file.
     */
    public String get(String ctx, String key) {

        FacesContext facesContext = FacesContext.getCurrentInstance();
        Application application = facesContext.getApplication();
        ResourceBundle resourceBundle = application.getResourceBundle(facesContext, ctx);

        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        return resourceBundle.getString(key);
    }
}
