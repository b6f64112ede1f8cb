package it.zenviro.webapp.custom;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;

/**
 * The war started once on Payara Micro for all the tests, as the README starts it, on a free port,
 * in target/payara (where its database lands); and a browser to drive it.
 */
final class PayaraMicro {

    private static String url;
    private static File dir;

    private PayaraMicro() {
    }

    static synchronized String url() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            dir = new File("target/payara");
            dir.mkdirs();
            for (File file : dir.listFiles()) {
                file.delete();
            }
            File log = new File(dir, "payara.log");
            Process server = new ProcessBuilder("java", "-jar", System.getProperty("payara.jar"), "--deploy",
                    new File(System.getProperty("war")).getAbsolutePath(), "--port", String.valueOf(port), "--nocluster")
                    .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 600 && !new String(Files.readAllBytes(log.toPath())).contains(" ready in "); i++) {
                if (!server.isAlive()) {
                    throw new IllegalStateException("Payara Micro stopped, see " + log);
                }
                Thread.sleep(500);
            }
            String war = new File(System.getProperty("war")).getName();
            url = "http://localhost:" + port + "/" + war.substring(0, war.length() - 4) + "/";
        }
        return url;
    }

    /** The application's own database, as the server sees it. */
    static Connection database(String name) throws Exception {
        url();
        return DriverManager.getConnection("jdbc:h2:" + dir.getAbsolutePath() + "/" + name + ";AUTO_SERVER=TRUE", "sa", "webapp");
    }

    static WebClient browser() {
        WebClient browser = new WebClient();
        browser.getOptions().setCssEnabled(false);
        browser.getOptions().setThrowExceptionOnScriptError(false);
        return browser;
    }

    /** Opens the page, which asks for the login, and logs in. */
    static HtmlPage login(WebClient browser, String page, String user, String password) throws Exception {
        HtmlPage login = browser.getPage(url() + page);
        input(login, "user").setValue(user);
        input(login, "password").setValue(password);
        return login.getElementById("submit").click();
    }

    static HtmlInput input(HtmlPage page, String id) {
        return (HtmlInput) page.getElementById(id);
    }

    static HtmlPage click(HtmlPage page, String id) throws Exception {
        return page.getElementById(id).click();
    }

    static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }

    /** Selects the option with this label. */
    static void choose(HtmlPage page, String id, String label) {
        HtmlSelect select = (HtmlSelect) page.getElementById(id);
        select.setSelectedAttribute(select.getOptionByText(label), true);
    }
}
