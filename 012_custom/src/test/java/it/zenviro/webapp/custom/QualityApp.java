package it.zenviro.webapp.custom;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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

    private static boolean ftpStarted;

    private QualityApp() {
    }

    static synchronized String url() throws Exception {
        String url = PayaraMicro.url();
        if (!ftpStarted) {
            FtpStore.start(2121, "quality", "quality", new File("target/payara/ftp"));
            ftpStarted = true;
        }
        return url;
    }

    /**
     * Sends the file as the form's upload widget (p:fileUpload) does, an ajax multipart post: in
     * HtmlUnit the widget's own scripts loop when a file is chosen.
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
        return browser.loadWebResponse(post);
    }
}
