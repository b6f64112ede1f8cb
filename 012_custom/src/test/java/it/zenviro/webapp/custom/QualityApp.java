package it.zenviro.webapp.custom;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.htmlunit.FormEncodingType;
import org.htmlunit.HttpMethod;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.KeyDataPair;
import org.htmlunit.util.NameValuePair;

import telbetix.standin.FtpStore;

/**
 * The quality app as the README starts it: the war on Payara Micro, then (once the war's folder is
 * laid anew) the FTP store on localhost:2121 over the folder where the server's stand-in writes.
 */
final class QualityApp {

    private static FtpServer ftp;

    private QualityApp() {
    }

    static synchronized String url() throws Exception {
        String url = PayaraMicro.url();
        if (ftp == null) {
            ftp = FtpStore.start(2121, "quality", "quality", new File("target/payara/ftp"));
        }
        return url;
    }

    /** How many files the FTP store has sent so far. */
    static int downloads() {
        return ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics().getTotalDownloadNumber();
    }

    /**
     * Sends the file as the form's upload widget (p:fileUpload) does, an ajax multipart post that
     * asks for the widget's update: in HtmlUnit the widget's own scripts loop when a file is chosen.
     */
    static WebResponse upload(WebClient browser, HtmlPage page, String form, String widget, File file, String contentType) throws Exception {
        HtmlForm html = (HtmlForm) page.getElementById(form);
        WebRequest post = new WebRequest(new URL(page.getUrl(), html.getActionAttribute()), HttpMethod.POST);
        post.setEncodingType(FormEncodingType.MULTIPART);
        post.setAdditionalHeader("Faces-Request", "partial/ajax");
        post.setRequestParameters(Arrays.asList(new NameValuePair(form, form),
                new NameValuePair("javax.faces.ViewState", html.getInputByName("javax.faces.ViewState").getValue()),
                new NameValuePair("javax.faces.partial.ajax", "true"), new NameValuePair("javax.faces.source", widget),
                new NameValuePair("javax.faces.partial.execute", widget),
                new KeyDataPair(widget, file, file.getName(), contentType, StandardCharsets.UTF_8)));
        Matcher update = Pattern.compile("id:\"" + widget + "\"[^}]*?update:\"([^\"]*)\"").matcher(page.getWebResponse().getContentAsString());
        if (update.find()) {
            List<NameValuePair> parameters = new ArrayList<>(post.getRequestParameters());
            parameters.add(new NameValuePair("javax.faces.partial.render", update.group(1)));
            post.setRequestParameters(parameters);
        }
        return browser.loadWebResponse(post);
    }
}
