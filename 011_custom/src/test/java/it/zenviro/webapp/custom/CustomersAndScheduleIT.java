package it.zenviro.webapp.custom;

import static it.zenviro.webapp.custom.PayaraMicro.input;
import static it.zenviro.webapp.custom.PayaraMicro.text;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlImage;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/**
 * Customers and their details, the agenda, new visits.
 */
class CustomersAndScheduleIT {

    private static void selectRow(WebClient browser, HtmlPage page, String table, String text) throws Exception {
        for (DomElement row : page.getElementById(table).getElementsByTagName("tr")) {
            if (row.getTextContent().contains(text)) {
                row.getElementsByTagName("td").get(1).click();
                browser.waitForBackgroundJavaScript(3000);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static WebResponse fetch(WebClient browser, HtmlPage page, DomElement image) throws Exception {
        return browser.loadWebResponse(new WebRequest(new URL(page.getUrl(), ((HtmlImage) image).getSrcAttribute())));
    }

    private static void assertExcel(Page download) {
        assertEquals("application/vnd.ms-excel", download.getWebResponse().getContentType());
        assertTrue(download.getWebResponse().getContentLength() > 0);
    }

    @Test
    void searchesCustomersAndShowsTheirDetails() throws Exception {
        byte[] png;
        try (InputStream icon = getClass().getResourceAsStream("/LOOCUP_ICO/default.png")) {
            png = icon.readAllBytes();
        }
        PayaraMicro.url();
        File images = new File("target/payara/images/CN/CLI");
        images.mkdirs();
        Files.write(new File(images, "000101.png").toPath(), png);
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage customers = PayaraMicro.login(browser, "views/protected/customers.jsf", "admin", "admin");
            input(customers, "search:ragioneSociale").setValue("term");
            customers = customers.getElementById("search:find").click();
            assertTrue(text(customers, "customers:list").contains("Termoidraulica Lombarda S.p.A."));
            assertTrue(text(customers, "customers:list").contains("Termoservice di Lazzari Marco"));
            assertFalse(text(customers, "customers:list").contains("Hotel Bellavista"));

            selectRow(browser, customers, "customers:list", "Termoidraulica");
            assertTrue(text(customers, "details").contains("Via dell'Industria 12"));
            assertTrue(text(customers, "details").contains("Cliente dal\t12/03/18"));
            assertTrue(text(customers, "details").contains("Verifica impianto installato"));
            WebResponse icon = fetch(browser, customers, customers.getElementById("customers:list").getElementsByTagName("img").get(0));
            assertEquals("image/gif", icon.getContentType());
            assertArrayEquals(png, icon.getContentAsStream().readAllBytes());
            // an If-Modified-Since in another HTTP date form (not the browser's cache's own): the icon is sent again
            browser.getCache().clear();
            WebRequest since = new WebRequest(icon.getWebRequest().getUrl());
            since.setAdditionalHeader("If-Modified-Since", "Sunday, 06-Nov-94 08:49:37 GMT");
            assertArrayEquals(png, browser.loadWebResponse(since).getContentAsStream().readAllBytes());
            assertArrayEquals(png, fetch(browser, customers, customers.getElementById("image")).getContentAsStream().readAllBytes());

            // the agents follow the capo area, and the search keeps to it
            HtmlSelect area = (HtmlSelect) customers.getElementById("search:capoArea");
            area.setSelectedAttribute(area.getOptionByValue("TA;P5CAP;CA02"), true);
            browser.waitForBackgroundJavaScript(3000);
            List<String> agents = new ArrayList<>();
            for (HtmlOption agent : ((HtmlSelect) customers.getElementById("search:agente")).getOptions()) {
                agents.add(agent.getText());
            }
            assertEquals(List.of("", "Andrea Ricci", "Sara Galli"), agents);
            customers = customers.getElementById("search:find").click();
            assertTrue(text(customers, "customers:list").contains("Termoservice di Lazzari Marco"));
            assertFalse(text(customers, "customers:list").contains("Termoidraulica"));

            assertExcel(customers.getElementById("export:excel").click());
        }
    }

    private static HtmlPage planVisit(WebClient browser, HtmlPage schedule, String button, String search, String name) throws Exception {
        HtmlPage item = schedule.getElementById(button).click();
        // no contact or customer chosen: the server's error is shown and nothing is saved
        item = item.getElementById("item:save").click();
        assertTrue(text(item, "item:messages").contains("Indicare il contatto o il cliente"));

        input(item, "item:COD1_input").type(search);
        browser.waitForBackgroundJavaScript(3000);
        List<DomElement> found = new ArrayList<>();
        for (DomElement choice : item.getElementById("item:COD1_panel").getElementsByTagName("li")) {
            found.add(choice);
        }
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).getTextContent().trim());
        found.get(0).click();
        input(item, "item:DATE").setValue("15/01/35");
        input(item, "item:ORAE:hours").setValue("10");
        input(item, "item:ORAE:minutes").setValue("45");
        input(item, "item:NOTE").setValue("Visita a " + name);
        return item.getElementById("item:save").click();
    }

    @Test
    void browsesTheAgendaAndPlansVisits() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage schedule = PayaraMicro.login(browser, "views/protected/schedule.jsf", "admin", "admin");
            schedule = schedule.getElementById("search:find").click();
            assertTrue(text(schedule, "schedule:list").contains("Presentazione nuova gamma caldaie"));
            selectRow(browser, schedule, "schedule:list", "Presentazione nuova gamma caldaie");
            assertTrue(text(schedule, "details").contains("Primo contatto telefonico"));

            // a contact visit finds contacts only, a customer visit customers only
            schedule = planVisit(browser, schedule, "actions:contactVisit", "Energia", "Energia Verde Soc. Coop.");
            assertTrue(schedule.getUrl().toString().endsWith("/views/protected/schedule.jsf"));
            assertTrue(text(schedule, "schedule:list").contains("15/01/35\t10:45\tC00009\tEnergia Verde Soc. Coop.\tContatto"));
            schedule = planVisit(browser, schedule, "actions:customerVisit", "Hotel", "Hotel Bellavista S.r.l.");
            assertTrue(text(schedule, "schedule:list").contains("15/01/35\t10:45\t000107\tHotel Bellavista S.r.l.\tCliente"));
            assertTrue(text(schedule, "schedule:list").contains("Visita a Energia Verde Soc. Coop."));

            // a new visit's agents follow its own capo area, not the one chosen in the visit before
            HtmlPage item = schedule.getElementById("actions:contactVisit").click();
            assertEquals(5, ((HtmlSelect) item.getElementById("item:COD5")).getOptionSize());
            HtmlSelect area = (HtmlSelect) item.getElementById("item:COD6");
            area.setSelectedAttribute(area.getOptionByValue("TA;P5CAP;CA02"), true);
            browser.waitForBackgroundJavaScript(3000);
            assertEquals(3, ((HtmlSelect) item.getElementById("item:COD5")).getOptionSize());
            schedule = browser.getPage(PayaraMicro.url() + "views/protected/schedule.jsf");
            item = schedule.getElementById("actions:customerVisit").click();
            assertEquals(5, ((HtmlSelect) item.getElementById("item:COD5")).getOptionSize());

            assertExcel(schedule.getElementById("actions:excel").click());
        }
    }
}
