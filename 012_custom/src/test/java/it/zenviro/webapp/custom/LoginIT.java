/*
 * Logs in as admin straight to the protected home page of the running quality app and checks that
 * its first h1 reads "Qualità"; QualityApp.url() runs first so that the FTP store is up.
 */
package it.zenviro.webapp.custom;

import static org.junit.jupiter.api.Assertions.*;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

/**
 * The quality app: the login opens its home page.
 */
class LoginIT {

    @Test
    void logsInToTheHomePage() throws Exception {
        QualityApp.url();
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage home = PayaraMicro.login(browser, "views/protected/home.jsf", "admin", "admin");
            assertEquals("Qualità", home.getElementsByTagName("h1").get(0).getTextContent());
        }
    }
}
