/*
 * Drives the criticality screens of the running quality app through an HtmlUnit browser logged in
 * as admin. It checks field validation, saving, reopening, deleting and searching, then solution
 * association, notes and photo upload, then the PDF and procedure downloads. Each test opens its
 * own browser and reaches the list through list(), which starts the FTP store before logging in.
 * The page each click returns is reassigned, so the next step always reads the current page. Tests
 * use rows the app already holds, such as "Perdita di olio dalla pressa", as well as rows they add
 * themselves.
 */
package it.zenviro.webapp.custom;

import static it.zenviro.webapp.custom.PayaraMicro.choose;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;

/**
 * The criticalities of the running quality app, their form, notes, solutions,
 * photos and PDF, and the procedure named by a list cell.
 */
class CriticalitiesIT {

    /**
     * Client id prefix of the header form's fields; each field id repeats its own name after it,
     * as in FORM + "TITO:TITO".
     */
    private static final String FORM = "criticality:criticality:";
    /**
     * Client id prefix of the notes form, which also holds the solution tree, the generic switch,
     * the associate button and the undo button.
     */
    private static final String NOTES = "criticality:notesForm:";

    /**
     * QualityApp.url() is called for its side effect of starting the FTP store once; the URL it
     * returns is not needed here.
     */
    private static HtmlPage list(WebClient browser) throws Exception {
        QualityApp.url();
        return PayaraMicro.login(browser, "views/protected/criticalities.jsf", "admin", "admin");
    }

    /**
     * Reads a notes text area by its id under NOTES; the cast fails if the id names another kind
     * of element.
     */
    private static String note(HtmlPage page, String id) {
        return ((HtmlTextArea) page.getElementById(NOTES + id)).getText();
    }

    /** A new criticality saved with the mandatory fields: its form. */
    private static HtmlPage create(HtmlPage list, String title, String type, String category) throws Exception {
        // The first test passes empty strings here to leave the mandatory fields blank, so the
        // page returned may be the form with its error messages rather than a saved record.
        HtmlPage form = list.getElementById("search:new").click();
        ((HtmlInput) form.getElementById(FORM + "TITO:TITO")).setValue(title);
        choose(form, FORM + "TIPO:TIPO", type);
        choose(form, FORM + "CATE:CATE", category);
        return form.getElementById(FORM + "save").click();
    }

    /** The list's button of the row showing the text. */
    private static HtmlElement button(HtmlPage list, String text, String id) {
        // The index counts only the rows of the first tbody, so it matches the index the table
        // puts in its button ids: the third row holding the text yields "list:data:2:" plus the
        // id.
        int row = 0;
        for (DomElement tr : list.getElementById("list:data").getElementsByTagName("tbody").get(0).getElementsByTagName("tr")) {
            // Matching is by substring of the whole row text, so the first row that contains the
            // text wins.
            if (tr.getTextContent().contains(text)) {
                return (HtmlElement) list.getElementById("list:data:" + row + ":" + id);
            }
            row++;
        }
        // A missing row fails as an assertion with the text named, rather than as a null click
        // later.
        throw new AssertionError("no row " + text);
    }

    private static void selectSolution(WebClient browser, HtmlPage form, String rowKey) throws Exception {
        // The node id ends with the tree's row key, where "1_0" is the first child of node "1";
        // the click goes to the node's label span, which selects the node.
        HtmlElement node = form.getHtmlElementById(NOTES + "selectedLeaf2:" + rowKey);
        ((HtmlElement) node.getFirstByXPath(".//span[contains(@class, 'ui-treenode-label')]")).click();
        // The selection is sent by ajax; waiting up to 3000 ms lets the solution panel update
        // before the next read.
        browser.waitForBackgroundJavaScript(3000);
    }

    @Test
    void createsEditsSearchesAndDeletesCriticalities() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // Saving with all three mandatory fields blank must be refused with one message per
            // field plus a summary message.
            HtmlPage form = create(list(browser), "", "", "");
            String refused = form.asNormalizedText();
            assertTrue(refused.contains("Il titolo è obbligatorio") && refused.contains("Indicare il tipo")
                    && refused.contains("Indicare la categoria") && refused.contains("correggere i campi segnalati"));
            // The number still reads "nuova", so nothing was stored.
            assertEquals("nuova", form.getElementById(FORM + "number").getTextContent());
            // a day the month lacks is refused as no date
            String date = ((HtmlInput) form.getElementById(FORM + "DATA:DATA")).getValue();
            ((HtmlInput) form.getElementById(FORM + "DATA:DATA")).setValue("31/04/2024");
            // Saving with 31 April is refused; the date read just before is put back right after,
            // so the next save carries a valid date.
            form = form.getElementById(FORM + "save").click();
            assertTrue(form.asNormalizedText().contains("Data non valida"));
            ((HtmlInput) form.getElementById(FORM + "DATA:DATA")).setValue(date);

            ((HtmlInput) form.getElementById(FORM + "TITO:TITO")).setValue("Nastro fermo");
            choose(form, FORM + "TIPO:TIPO", "Prodotto");
            choose(form, FORM + "CATE:CATE", "Meccanica");
            choose(form, FORM + "COMM:COMM", "Caseificio Valtellina - linea confezionamento");
            ((HtmlCheckBoxInput) form.getElementById(FORM + "alert")).setChecked(true);
            // With the mandatory fields filled, the save stores the record and its number changes
            // from "nuova".
            form = form.getElementById(FORM + "save").click();
            assertNotEquals("nuova", form.getElementById(FORM + "number").getTextContent());
            ((HtmlCheckBoxInput) form.getFirstByXPath("//label[contains(., 'Incendio')]/preceding-sibling::input")).setChecked(true);
            // The Incendio checkbox is found through its label, since it is the input just before
            // the label; this second save stores it on the numbered record.
            form = form.getElementById(FORM + "save").click();

            // A second criticality is created only to be deleted later; the list is then reopened
            // by its link so it shows both.
            HtmlPage list = create(form.getAnchorByText("Elenco delle criticità").click(), "Etichette errate", "Processo", "Documentale")
                    .getAnchorByText("Elenco delle criticità").click();
            assertTrue(list.getElementById("list:data").asNormalizedText().contains("Etichette errate"));
            // Reopening through the row's open button shows that the title, the alert flag and the
            // ticked Incendio box were stored, while Allagamento stays unticked.
            form = button(list, "Nastro fermo", "open").click();
            assertEquals("Nastro fermo", ((HtmlInput) form.getElementById(FORM + "TITO:TITO")).getValue());
            assertTrue(((HtmlCheckBoxInput) form.getElementById(FORM + "alert")).isChecked());
            assertTrue(((HtmlCheckBoxInput) form.getFirstByXPath("//label[contains(., 'Incendio')]/preceding-sibling::input")).isChecked());
            assertFalse(((HtmlCheckBoxInput) form.getFirstByXPath("//label[contains(., 'Allagamento')]/preceding-sibling::input")).isChecked());

            // The row's delete button removes only that row; the other criticality stays listed.
            list = button(form.getAnchorByText("Elenco delle criticità").click(), "Etichette errate", "delete").click();
            assertFalse(list.getElementById("list:data").asNormalizedText().contains("Etichette errate"));
            assertTrue(list.getElementById("list:data").asNormalizedText().contains("Nastro fermo"));

            ((HtmlInput) list.getElementById("search:to")).setValue("31/12/2024");
            // Searching up to 31/12/2024 with status Aperto must find the existing oil leak row
            // and neither "Residui" nor the criticality made in this test.
            choose(list, "search:status", "Aperto");
            String found = ((HtmlPage) list.getElementById("search:search").click()).getElementById("list:data").asNormalizedText();
            assertTrue(found.contains("Perdita di olio dalla pressa"));
            assertFalse(found.contains("Residui") || found.contains("Nastro fermo"));
        }
    }

    @Test
    void associatesSolutionsKeepsTheNotesAndThePhotos() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage form = create(list(browser), "Guarnizione usurata", "Prodotto", "Meccanica");
            // The process note is read-only until the criticality is marked generic.
            assertTrue(form.getElementById(NOTES + "processIT").hasAttribute("readonly"));
            form.getElementById(NOTES + "generic").click();
            browser.waitForBackgroundJavaScript(3000);
            // The generic switch answers by ajax, so after waiting the test takes the page from
            // the browser's current window instead of from the click's result.
            form = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            ((HtmlTextArea) form.getElementById(NOTES + "processIT")).setText("Pressa idraulica");
            // Saving the notes stores the process text, which must survive the later header save.
            form = form.getElementById(NOTES + "saveNotes").click();

            // Z is refused on a generic criticality, which stays generic
            selectSolution(browser, form, "3");
            // Associate is pressed with the refused node still selected; the message shows inside
            // the notes form.
            form = form.getElementById(NOTES + "associate").click();
            assertTrue(form.getElementById("criticality:notesForm").asNormalizedText().contains("Soluzione selezionata non valida"));
            assertFalse(form.getElementById(NOTES + "generic").hasAttribute("disabled"));

            ((HtmlElement) form.getHtmlElementById(NOTES + "selectedLeaf2:1").getFirstByXPath(".//span[contains(@class, 'ui-tree-toggler')]")).click();
            // Node 1 is first expanded by its toggler so that its child "1_0" can be selected.
            selectSolution(browser, form, "1_0");
            // Selecting the node alone fills the solution panel with MA01, before anything is
            // associated.
            assertTrue(form.getElementById(NOTES + "solution").asNormalizedText().contains("MA01 Perdite dovute a guarnizioni usurate"));
            // Associating shows the solution's code and copies its texts into the notes, the
            // Italian criticality and the English solution alike.
            form = form.getElementById(NOTES + "associate").click();
            assertEquals("MA01", form.getElementById(NOTES + "selected").getTextContent());
            assertTrue(note(form, "criticalityIT").contains("Perdite dovute a guarnizioni usurate"));
            assertTrue(note(form, "solutionEN").contains("Replace the seals"));
            ((HtmlTextArea) form.getElementById(NOTES + "riskIT")).setText("Perdita di olio");
            // The risk note is saved so that undo has a stored value to return to.
            form = form.getElementById(NOTES + "saveNotes").click();

            ((HtmlTextArea) form.getElementById(NOTES + "riskIT")).setText("da annullare");
            // Undo drops the unsaved text and shows the last saved risk note again.
            form = form.getElementById(NOTES + "undo").click();
            assertEquals("Perdita di olio", note(form, "riskIT"));

            ((HtmlInput) form.getElementById(FORM + "TITO:TITO")).setValue("Guarnizione della pressa usurata");
            // A header save must leave the saved notes as they were.
            form = form.getElementById(FORM + "save").click();
            assertEquals("Pressa idraulica", note(form, "processIT"));
            HtmlPage list = form.getAnchorByText("Elenco delle criticità").click();
            assertTrue(list.getElementById("list:data").asNormalizedText().contains("Guarnizione della pressa usurata"));
            form = button(list, "Guarnizione della pressa usurata", "open").click();
            // Reopening from the list shows the associated solution with its description, and the
            // saved risk note.
            assertTrue(form.getElementById("criticality:notesForm").asNormalizedText().contains("MA01 - Usura delle guarnizioni"));
            assertEquals("Perdita di olio", note(form, "riskIT"));

            // the photo sent as the upload widget sends it, then shown and deleted
            BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            // The temporary JPEG of a blank 300 by 200 image is removed when the JVM exits.
            File jpeg = File.createTempFile("photo", ".jpg");
            jpeg.deleteOnExit();
            ImageIO.write(image, "jpg", jpeg);
            // The upload goes to slot 2 through QualityApp.upload, which posts as the widget does,
            // and must answer 200.
            assertEquals(200, QualityApp.upload(browser, form, "photos", "photos:upload2", jpeg, "image/jpeg").getStatusCode());
            // The ajax reply is no page, so the form is loaded again from the photos form's action
            // URL.
            URL page = new URL(form.getUrl(), form.getElementById("photos").getAttribute("action"));
            form = browser.getPage(page);
            // Slot 1 stays empty; only slot 2 shows an image.
            assertNull(form.getElementById("photos:image1"));
            // The FTP store's download count is taken before the photo is fetched, so one more
            // download shows the image is read from the store.
            int downloads = QualityApp.downloads();
            WebResponse photo = browser.loadWebResponse(new WebRequest(new URL(form.getUrl(),
                    form.getElementById("photos:image2").getAttribute("src"))));
            assertEquals("image/jpg", photo.getContentType());
            assertEquals(downloads + 1, QualityApp.downloads());
            // Deleting slot 2 removes its image from the form returned.
            form = form.getElementById("photos:delete2").click();
            assertNull(form.getElementById("photos:image2"));
        }
    }

    @Test
    void showsThePdfAndDownloadsTheProcedure() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // A search with no filter lists the existing rows, among them the oil leak with its
            // PDF and its procedure.
            HtmlPage list = list(browser).getElementById("search:search").click();
            list = button(list, "Perdita di olio dalla pressa", "pdf").click();
            // The panel's object element carries the PDF's URL, which is resolved against the
            // list's URL.
            WebResponse pdf = browser.loadWebResponse(new WebRequest(new URL(list.getUrl(),
                    ((DomElement) list.getElementById("list:pdf").getFirstByXPath(".//object")).getAttribute("data"))));
            assertEquals("application/pdf", pdf.getContentType());
            // ISO-8859-1 maps each byte to one character, so the %PDF header can be checked on
            // binary content.
            assertTrue(pdf.getContentAsString(StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            Page download = list.getElementById("list:download").click();
            // The download button sends the same document as an attachment with the file name
            // asserted.
            assertEquals("attachment;filename=\"2.pdf\"", download.getWebResponse().getResponseHeaderValue("Content-Disposition"));
            // The list is loaded again from its URL before the panel is closed; the close button
            // must then remove the panel.
            list = browser.getPage(list.getUrl());
            list = list.getElementById("list:close").click();
            assertNull(list.getElementById("list:pdf"));

            // The document button downloads the procedure linked to the row as a PDF attachment.
            Page procedure = button(list, "Perdita di olio dalla pressa", "document").click();
            assertEquals("application/pdf", procedure.getWebResponse().getContentType());
            assertEquals("attachment;filename=\"PQ07.pdf\"", procedure.getWebResponse().getResponseHeaderValue("Content-Disposition"));
            // For a row whose procedure has no document, the click stays on the list page and
            // shows a notice instead of a download.
            HtmlPage none = button(list, "Registrazioni delle temperature incomplete", "document").click();
            assertTrue(none.getElementById("list:notices").asNormalizedText().contains("Documento non disponibile"));
        }
    }
}
