/*
 * Intercepts resource creation for the telbetixIcons and telbetixImages libraries and returns a
 * TelbetixObjectResource for them, leaving every other library to the wrapped handler. The
 * resource name is stored URL-encoded, which TelbetixObjectResource.getInputStream undoes.
 */
package it.zenviro.webapp.telbetix.faces.resource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;

/**
 * Wraps the JSF resource handler and takes over only the telbetixIcons and telbetixImages libraries.
 */
public class TelbetixObjectResourceHandler extends ResourceHandlerWrapper {

    public static final String TELBETIX_OBJS_LIBRARY_NAME = "telbetixIcons";
    public static final String TELBETIX_IMG_LIBRARY_NAME = "telbetixImages";

    /**
     * Receives every request outside the two libraries; set once in the constructor.
     */
    private ResourceHandler wrapped;

    public TelbetixObjectResourceHandler(ResourceHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource createResource(String resourceName, String libraryName) {
        if (!TELBETIX_OBJS_LIBRARY_NAME.equals(libraryName) && !TELBETIX_IMG_LIBRARY_NAME.equals(libraryName)) {
            return getWrapped().createResource(resourceName, libraryName);
        }
        Resource resource = new TelbetixObjectResource();
        resource.setLibraryName(libraryName);

        try {
            // If encoding fails the error is only logged and the resource name is left unset.
            resource.setResourceName(URLEncoder.encode(resourceName, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(TelbetixObjectResourceHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Only icons get a content type, image/gif; resources of telbetixImages are returned
        // without one.
        if (TELBETIX_OBJS_LIBRARY_NAME.equals(libraryName)) {
            resource.setContentType("image/gif");
        }
        return resource;
    }

    @Override
    public boolean libraryExists(String libraryName) {
        // Both libraries are reported as existing whatever the wrapped handler says.
        return getWrapped().libraryExists(libraryName) || TELBETIX_OBJS_LIBRARY_NAME.equals(libraryName) || TELBETIX_IMG_LIBRARY_NAME.equals(libraryName);
    }

    @Override
    public ResourceHandler getWrapped() {
        return wrapped;
    }
}
