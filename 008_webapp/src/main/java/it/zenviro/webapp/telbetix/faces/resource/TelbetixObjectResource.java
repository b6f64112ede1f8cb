/*
 * Serves the icon or image of a TelbetixObject whose canonical form is carried, URL-encoded, in
 * the resource name. getInputStream decodes the name, parses it, and asks an IconProvider or
 * ImageProvider for the stream by tipo, parametro and code; getRequestPath builds the URL that
 * leads back here. Caching rests on one Last-Modified instant fixed when the class loads:
 * getResponseHeaders sends it and userAgentNeedsUpdate compares a client's If-Modified-Since with
 * it.
 */
package it.zenviro.webapp.telbetix.faces.resource;

import it.zenviro.resources.ObjectResourceProvider;
import it.zenviro.resources.ico.IconProvider;
import it.zenviro.resources.ico.ImageProvider;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Resource;
import javax.faces.context.FacesContext;

/**
 * Resource that streams the icon or image of a TelbetixObject whose canonical form is the resource
 * name.
 */
public class TelbetixObjectResource extends Resource {

    private static final Logger LOGGER = Logger.getLogger(TelbetixObjectResource.class.getName());

    private static final Calendar calendar = Calendar.getInstance();
    private static final Date LAST_MODIFIED_DATE;
    private static final String If_MODIFIED_SINCE_HEADER_KEY = "If-Modified-Since";
    private static final String LAST_MODIFIED_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static final String LAST_MODIFIED_DATE_AS_STRING;

    static {
        // Milliseconds are dropped because the HTTP date keeps whole seconds; an If-Modified-Since
        // that echoes LAST_MODIFIED_DATE_AS_STRING then parses to exactly LAST_MODIFIED_DATE,
        // after() returns false, and the client keeps its copy.
        calendar.set(Calendar.MILLISECOND, 0);
        LAST_MODIFIED_DATE = calendar.getTime();
        // An HTTP date: English names in GMT, whatever the JVM's locale and time zone;
        // userAgentNeedsUpdate parses with the same pattern and locale, so both must stay in step.
        final SimpleDateFormat httpDateFormat = new SimpleDateFormat(LAST_MODIFIED_DATE_FORMAT, Locale.ENGLISH);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        LAST_MODIFIED_DATE_AS_STRING = httpDateFormat.format(LAST_MODIFIED_DATE);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Decoded twice: the handler URL-encodes the name when it creates the resource and
        // getRequestPath encodes it again, so both layers are removed before the text is parsed as
        // a canonical form.
        String name = URLDecoder.decode(URLDecoder.decode(getResourceName(), "UTF-8"), "UTF-8");
        TelbetixObject telbetixObject = new TelbetixObject(name);

        ObjectResourceProvider resourceProvider = null;
        // The handler creates this resource only for its two libraries, so every name other than
        // telbetixIcons means telbetixImages.
        if (getLibraryName().equals(TelbetixObjectResourceHandler.TELBETIX_OBJS_LIBRARY_NAME)) {
            resourceProvider = new IconProvider();
        } else {
            resourceProvider = new ImageProvider();
        }

        return resourceProvider.getResourceInputStream(telbetixObject.getTelbetixClass().getTipo(), telbetixObject.getTelbetixClass().getParametro(), telbetixObject.getCodice());
    }

    @Override
    public String getRequestPath() {
        // The result is context path + /javax.faces.resource/ + encoded name + .jsf?ln= + library,
        // e.g. /app/javax.faces.resource/NAME.jsf?ln=telbetixIcons; the library name is appended
        // unencoded. If encoding fails, null is returned.
        StringBuilder buf = new StringBuilder(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
        buf.append("/javax.faces.resource");
        String path = null;
        try {
            path = buf.append("/").append(URLEncoder.encode(getResourceName(), "UTF-8")).append(".jsf?ln=").append(getLibraryName()).toString();
        } catch (UnsupportedEncodingException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return path;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        // A fresh map on each call holds the single Last-Modified header.
        final Map<String, String> map = new HashMap<>();
        map.put("Last-Modified", LAST_MODIFIED_DATE_AS_STRING);
        return map;
    }

    @Override
    public URL getURL() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        return String.format("%s { name=%s libraryName=%s }", this.getClass().getName(), getResourceName(), getLibraryName());
    }

    @Override
    public boolean userAgentNeedsUpdate(final FacesContext context) {
        final Map<String, String> requestHeaders = context.getExternalContext().getRequestHeaderMap();
        // A request without If-Modified-Since always gets the resource.
        boolean needsUpdate = true;
        if (requestHeaders.containsKey(If_MODIFIED_SINCE_HEADER_KEY)) {
            needsUpdate = userAgentNeedsUpdate(requestHeaders.get(If_MODIFIED_SINCE_HEADER_KEY));
        }
        return needsUpdate;
    }

    private boolean userAgentNeedsUpdate(final String ifModifiedSince) {
        final Date modifiedSince;
        try {
            // A header that does not match the pattern forces a resend.
            modifiedSince = new SimpleDateFormat(LAST_MODIFIED_DATE_FORMAT, Locale.ENGLISH).parse(ifModifiedSince);
        } catch (final ParseException e) {
            return true;
        }
        // Resend only when the load-time instant is later than the client's date; an equal or
        // later client date yields false.
        return LAST_MODIFIED_DATE.after(modifiedSince);
    }

}
