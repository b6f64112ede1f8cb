package it.zenviro.webapp.custom;

import static it.zenviro.webapp.custom.PayaraMicro.input;
import static it.zenviro.webapp.custom.PayaraMicro.text;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;

/**
 * The contacts grid and the contact page of the running CRM.
 */
class ContactsIT {

    private static final String CONTACTS = "views/protected/contacts.jsf";

    private static String field(String column) {
        return "contact:contact:" + column + ":" + column;
    }

    /** Chooses the option, which may send the select's ajax request. */
    private static void choose(WebClient browser, HtmlPage page, String id, String label) {
        PayaraMicro.choose(page, id, label);
        browser.waitForBackgroundJavaScript(3000);
    }

    private static String options(HtmlPage page, String id) {
        StringBuilder labels = new StringBuilder();
        for (HtmlOption option : ((HtmlSelect) page.getElementById(id)).getOptions()) {
            labels.append(option.getText()).append(option.isSelected() ? "*" : "").append(';');
        }
        return labels.toString();
    }

    /** The message shown beside the field. */
    private static String message(HtmlPage page, String column) {
        return page.getElementById(field(column)).getParentNode().asNormalizedText();
    }

    private static HtmlPage open(WebClient browser, HtmlPage grid, String code) throws Exception {
        for (DomElement link : grid.getElementById("contacts:list").getElementsByTagName("a")) {
            if (link.getTextContent().equals(code)) {
                link.click();
                browser.waitForBackgroundJavaScript(3000);
                return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            }
        }
        throw new AssertionError("no contact " + code);
    }

    private static HtmlPage search(WebClient browser, String name) throws Exception {
        HtmlPage grid = browser.getPage(PayaraMicro.url() + CONTACTS);
        choose(browser, grid, "search:capoArea:capoArea", "");
        input(grid, "search:name").setValue(name);
        return grid.getElementById("search:search").click();
    }

    @Test
    void searchesExportsOpensAndEditsAContact() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage grid = PayaraMicro.login(browser, CONTACTS, "admin", "admin");
            choose(browser, grid, "search:capoArea:capoArea", "Laura Conti (Veneto)");
            assertEquals("*;Andrea Ricci;Sara Galli;", options(grid, "search:agente:agente"));
            choose(browser, grid, "search:agente:agente", "Sara Galli");
            grid = grid.getElementById("search:search").click();
            String rows = text(grid, "contacts:list");
            assertTrue(rows.contains("C00005") && rows.contains("C00009") && rows.contains("C00010"), rows);
            assertFalse(rows.contains("C00001"), rows);
            String icon = grid.getElementById("contacts:list").getElementsByTagName("img").get(0).getAttribute("src");
            assertEquals("image/gif", browser.loadWebResponse(new WebRequest(new URL(PayaraMicro.url() + icon.substring(5)))).getContentType());

            HtmlPage contact = open(browser, grid, "C00009");
            assertEquals("Energia Verde Soc. Coop.", input(contact, field("CNRSC")).getValue());
            choose(browser, contact, field("CNARE"), "Marco Bianchi (Lombardia)");
            assertEquals("*;Giulia Colombo;Paolo Ferrari;", options(contact, field("CNCA1")));
            choose(browser, contact, field("CNCA1"), "Giulia Colombo");
            choose(browser, contact, field("CNDI1"), "Alfa Impianti S.r.l.");
            assertEquals("*;Alfa - listino rivenditori;Alfa - listino standard;", options(contact, field("CNPR1")));
            choose(browser, contact, field("CNPR1"), "Alfa - listino rivenditori");

            // the customer picker: a row chosen links the customer and closes the dialog
            contact.getElementById("pick").click();
            input(contact, "picker:name").setValue("hotel");
            contact.getElementById("picker:search").click();
            browser.waitForBackgroundJavaScript(3000);
            ((DomElement) contact.getElementById("picker:customers").getFirstByXPath(".//tbody/tr/td")).click();
            browser.waitForBackgroundJavaScript(3000);
            assertEquals("000107", input(contact, field("CNCLA")).getValue());
            assertEquals("Hotel Bellavista S.r.l.", text(contact, "contact:contact:CNCLA_DEC"));
            contact = contact.getElementById("contact:save").click();
            assertFalse(text(contact, "contact:messages").contains("Dati non salvati"));

            // the grid shown before searches again: the contact left the chosen agent
            grid = browser.getPage(PayaraMicro.url() + CONTACTS);
            assertFalse(text(grid, "contacts:list").contains("C00009"));
            contact = open(browser, search(browser, "energia"), "C00009");
            assertEquals("Hotel Bellavista S.r.l.", text(contact, "contact:contact:CNCLA_DEC"));
            assertTrue(options(contact, field("CNPR1")).contains("Alfa - listino rivenditori*"));
            assertTrue(options(contact, field("CNCA1")).contains("Giulia Colombo*"));

            // another contact: its own company's profiles
            contact = open(browser, search(browser, "studio"), "C00003");
            assertEquals(";Gamma - utenza domestica;Gamma - utenza industriale*;", options(contact, field("CNPR1")));
            Page excel = ((HtmlPage) browser.getPage(PayaraMicro.url() + CONTACTS)).getElementById("contacts:excel").click();
            assertEquals("application/vnd.ms-excel", excel.getWebResponse().getContentType());
        }
    }

    @Test
    void createsContactsWithErrorsDocumentsAndMail() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            PayaraMicro.login(browser, CONTACTS, "admin", "admin");
            HtmlPage contact = open(browser, search(browser, "idro"), "C00001");
            assertTrue(text(contact, "contact:contact:events").contains("Primo contatto telefonico"));
            assertEquals("1", input(contact, "contact:contact:richiesta:0:PACON").getValue());
            assertEquals("2", input(contact, "contact:contact:attuale:0:PACON").getValue());

            String[] codes = new String[2];
            for (int i = 0; i < 2; i++) {
                contact = search(browser, "idro").getElementById("search:new").click();
                assertFalse(text(contact, "contact:contact:events").contains("Primo"));
                assertEquals(5, ((HtmlSelect) contact.getElementById(field("CNCA1"))).getOptionSize());
                if (i == 0) {
                    // refused by the page: a blank name, a wrong phone number, a day the month lacks
                    input(contact, field("CNTEL")).setValue("12345");
                    input(contact, field("CNDPV")).setValue("31/04/24");
                    contact = contact.getElementById("contact:save").click();
                    assertTrue(message(contact, "CNRSC").contains("Valore obbligatorio"));
                    assertTrue(message(contact, "CNTEL").contains("Numero di telefono non valido"));
                    assertTrue(message(contact, "CNDPV").contains("Data non valida"));
                    input(contact, field("CNTEL")).setValue("030123456");
                    input(contact, field("CNDPV")).setValue("");
                    // refused by the server, field by field
                    input(contact, field("CNRSC")).setValue("Zeta Idraulica (Brescia)");
                    input(contact, field("CNCAP")).setValue("123");
                    input(contact, field("CNEMA")).setValue("zeta");
                    contact = contact.getElementById("contact:save").click();
                    assertTrue(text(contact, "contact:messages").contains("Dati non salvati"));
                    assertTrue(message(contact, "CNCAP").contains("Il CAP è di 5 cifre"));
                    assertTrue(message(contact, "CNEMA").contains("Indirizzo e-mail non valido"));
                    assertEquals("", text(contact, "contact:contact:CNCLI"));
                    input(contact, field("CNCAP")).setValue("25100");
                    input(contact, field("CNEMA")).setValue("info@zeta.example.it");
                    ((HtmlCheckBoxInput) contact.getElementById("contact:contact:MAI")).setChecked(true);
                    ((HtmlTextArea) contact.getElementById(field("TXTMAIL"))).setText("Benvenuti (prova)");
                } else {
                    input(contact, field("CNRSC")).setValue("Zeta Termica");
                }
                contact = contact.getElementById("contact:save").click();
                codes[i] = text(contact, "contact:contact:CNCLI");
                assertTrue(codes[i].matches("C\\d{5}"), codes[i]);
            }
            HtmlPage grid = search(browser, "zeta");
            assertTrue(text(grid, "contacts:list").contains(codes[0]) && text(grid, "contacts:list").contains(codes[1]));

            // the mail is an event; the documents: all of a row required, one closed
            contact = open(browser, grid, codes[0]);
            assertTrue(text(contact, "contact:contact:events").contains("Benvenuti (prova)"));
            contact = contact.getElementById("contact:contact:richiesta:1:check").click();
            assertEquals("1", input(contact, "contact:contact:richiesta:1:PALIS").getValue());
            input(contact, "contact:contact:attuale:1:PAOFF").setValue("2");
            contact = contact.getElementById("contact:save").click();
            assertFalse(text(contact, "contact:messages").contains("Dati non salvati"));
            contact = open(browser, search(browser, "zeta i"), codes[0]);
            assertEquals("1", input(contact, "contact:contact:richiesta:1:PACER").getValue());
            assertEquals("2", input(contact, "contact:contact:attuale:1:PAOFF").getValue());
            assertEquals("0", input(contact, "contact:contact:richiesta:0:PACON").getValue());
            assertTrue(text(search(browser, "zeta i"), "contacts:list").contains("Sì"));
        }
    }
}
