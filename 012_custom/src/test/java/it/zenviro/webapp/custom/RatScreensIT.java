/*
 * Drives the RAT screens of the running quality app through an HtmlUnit browser logged in as
 * admin. It covers search by date and status, creation with its mandatory job, header and note
 * saving, photo upload and deletion, the PDF panel and confirmed deletion. Every test opens its
 * own browser and enters through rats(), which makes sure the FTP store runs before logging in.
 * Helpers find list rows by their text and buttons by their shown label, and the page each click
 * returns is reassigned so that later steps read the current page.
 */
package it.zenviro.webapp.custom;

import static it.zenviro.webapp.custom.PayaraMicro.choose;
import static it.zenviro.webapp.custom.PayaraMicro.click;
import static it.zenviro.webapp.custom.PayaraMicro.input;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;

/**
 * The RAT list, form, notes, photos, PDF and delete of the running quality app.
 */
class RatScreensIT {

    /**
     * QualityApp.url() is called for its side effect of starting the FTP store once; the URL it
     * returns is not used.
     */
    private static HtmlPage rats(WebClient browser) throws Exception {
        QualityApp.url();
        return PayaraMicro.login(browser, "views/protected/rats.jsf", "admin", "admin");
    }

    /** Clicks the button of the list's row that shows the text; null when no row does. */
    private static HtmlPage clickRow(HtmlPage page, String text, String button) throws Exception {
        // Every tr of the table is scanned, header included; the first row whose text contains the
        // given text wins, and its button is found by its value, which is the shown label.
        for (DomElement row : page.getElementById("list:rats").getElementsByTagName("tr")) {
            if (row.getTextContent().contains(text)) {
                return ((HtmlElement) row.getFirstByXPath(".//input[@value='" + button + "']")).click();
            }
        }
        return null;
    }

    private static String listed(HtmlPage page) {
        return page.getElementById("list:rats").asNormalizedText();
    }

    /**
     * Relative URLs taken from the page, such as an image src or an object's data, are resolved
     * against the page's URL.
     */
    private static WebResponse fetch(WebClient browser, HtmlPage page, String url) throws Exception {
        return browser.loadWebResponse(new WebRequest(new URL(page.getUrl(), url)));
    }

    /** Sends the photo as the upload widget of the slot does, and opens the form again. */
    private static HtmlPage upload(WebClient browser, HtmlPage form, int slot, File file) throws Exception {
        // Slot n maps to the widget "photos:upload" plus n; the reply must be 200, and the form is
        // then opened again from the photos form's action because the ajax reply is no page.
        assertEquals(200, QualityApp.upload(browser, form, "photos", "photos:upload" + slot, file, "image/png").getStatusCode());
        return browser.getPage(new URL(form.getUrl(), form.getElementById("photos").getAttribute("action")));
    }

    /** A new RAT with the subject and the job, saved; the form it leaves. */
    private static HtmlPage create(HtmlPage list, String subject) throws Exception {
        // The job is set because a RAT is not saved without it, as
        // createsARatOnceItsMandatoryJobIsGiven checks.
        HtmlPage form = click(list, "search:create");
        input(form, "rat:rat:OGGE:OGGE").setValue(subject);
        choose(form, "rat:rat:COMM:COMM", "Oleificio Sabino - frantoio");
        return click(form, "rat:save");
    }

    @Test
    void searchesByDateAndStatus() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage list = rats(browser);
            // Up to 31/12/2024, the row dated 20/05/24 is listed and the one dated 15/01/25 is
            // not.
            input(list, "search:to").setValue("31/12/2024");
            list = click(list, "search:search");
            assertTrue(listed(list).contains("20/05/24"));
            assertFalse(listed(list).contains("15/01/25"));
            // Adding status Chiuso leaves the closed row of 12/03/24; normalized text separates
            // cells by tabs, so date, subject and status are matched as one row.
            choose(list, "search:status", "Chiuso");
            list = click(list, "search:search");
            assertTrue(listed(list).contains("12/03/24\tVerifica linea di confezionamento\tChiuso"));
            assertFalse(listed(list).contains("20/05/24"));
        }
    }

    @Test
    void createsARatOnceItsMandatoryJobIsGiven() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage form = click(rats(browser), "search:create");
            // A new RAT shows revision number 0 until it is saved.
            assertEquals("0", form.getElementById("rat:rat:NREV").getTextContent());
            input(form, "rat:rat:OGGE:OGGE").setValue("Collaudo del nastro");
            input(form, "rat:rat:DURA:DURA").setValue("1,5");
            // With no job the save is refused: a message shows next to the job field and a summary
            // in rat:errors, and the notes and photos forms are not rendered yet.
            form = click(form, "rat:save");
            assertTrue(((DomElement) form.getElementById("rat:rat:COMM:COMM").getParentNode()).asNormalizedText().contains("Indicare la commessa"));
            assertTrue(form.getElementById("rat:errors").asNormalizedText().contains("Salvataggio non riuscito"));
            assertNull(form.getElementById("notes"));
            assertNull(form.getElementById("photos"));

            choose(form, "rat:rat:COMM:COMM", "Cantina Colli Euganei - imbottigliamento");
            // Once the job is chosen the save succeeds, the number moves off 0 and the notes form
            // appears.
            form = click(form, "rat:save");
            assertNotEquals("0", form.getElementById("rat:rat:NREV").getTextContent());
            assertNotNull(form.getElementById("notes"));
            // the list shows it at once, without a new search
            HtmlPage list = click(form, "back");
            // The double tab is an empty cell before the duration, which is written with a decimal
            // comma as it was typed.
            assertTrue(listed(list).contains("Collaudo del nastro\tAperto\tCantina Colli Euganei - imbottigliamento\tMario Rossi\t\t1,5"));
        }
    }

    @Test
    void opensAndSavesTheHeaderAndTheNotes() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // A search with no filter lists the existing RATs, so the one about the press can be
            // opened.
            HtmlPage list = click(rats(browser), "search:search");
            HtmlPage form = clickRow(list, "Intervento sulla pressa", "Apri");
            assertEquals("20/05/24", ((HtmlInput) form.getElementById("rat:rat:DATA:DATA")).getValue());
            assertEquals("Smontaggio e pulizia del gruppo pressa.", ((HtmlTextArea) form.getElementById("notes:note1")).getText());
            input(form, "rat:rat:OGGE:OGGE").setValue("Revisione della pressa del frantoio");
            // The header is saved on its own; the notes have their own save button.
            form = click(form, "rat:save");
            ((HtmlTextArea) form.getElementById("notes:note2")).setText("Guarnizioni (2) e olio: a) filtro; b) pompa");
            ((HtmlTextArea) form.getElementById("notes:note4")).setText("Pressa in funzione");
            // The note texts hold brackets, colons and semicolons, and must come back unchanged
            // after reopening.
            form = click(form, "notes:save");

            list = click(form, "back");
            assertTrue(listed(list).contains("Revisione della pressa del frantoio"));
            // The row is found by a prefix of the new subject, which the substring match in
            // clickRow allows.
            form = clickRow(list, "Revisione della pressa", "Apri");
            assertEquals("Guarnizioni (2) e olio: a) filtro; b) pompa", ((HtmlTextArea) form.getElementById("notes:note2")).getText());
            assertEquals("Pressa in funzione", ((HtmlTextArea) form.getElementById("notes:note4")).getText());

            // a new RAT starts with no notes, not with those of the RAT opened before
            form = create(click(form, "back"), "Sopralluogo");
            // All four note areas must be empty on the new RAT.
            for (int n = 1; n <= 4; n++) {
                assertEquals("", ((HtmlTextArea) form.getElementById("notes:note" + n)).getText());
            }
        }
    }

    @Test
    void uploadsShowsAndDeletesPhotos() throws Exception {
        File png = File.createTempFile("foto", ".png");
        // A 300 by 100 image with an alpha channel, transparent except for one opaque red pixel at
        // (10,10).
        BufferedImage transparent = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
        transparent.setRGB(10, 10, 0xffff0000);
        ImageIO.write(transparent, "png", png);
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage form = create(rats(browser), "Fotografie dell'impianto");
            form = upload(browser, form, 1, png);
            // Slot 1 now shows an image with a non-empty src, which is fetched through the same
            // browser session.
            String src = form.getElementById("photos:image1").getAttribute("src");
            assertFalse(src.isEmpty());
            BufferedImage photo = ImageIO.read(fetch(browser, form, src).getContentAsStream());
            // The served image measures 610 by 510, not the 300 by 100 that was sent.
            assertEquals(610, photo.getWidth());
            assertEquals(510, photo.getHeight());
            assertNull(form.getElementById("photos:image2"));

            // a file that is no image is refused with a message
            File text = File.createTempFile("foto", ".png");
            // A file named .png that holds plain text is sent with the image content type; the
            // refusal message comes back in the ajax reply body.
            Files.write(text.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
            text.deleteOnExit();
            WebResponse refused = QualityApp.upload(browser, form, "photos", "photos:upload2", text, "image/png");
            assertTrue(refused.getContentAsString().contains("Il file caricato non è un'immagine"));

            // Deleting slot 1 removes its image from the form returned.
            form = click(form, "photos:delete1");
            assertNull(form.getElementById("photos:image1"));
        } finally {
            // The PNG is deleted whether or not the test passes; the text file is left to
            // deleteOnExit.
            png.delete();
        }
    }

    @Test
    void showsThePdf() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // The PDF button of the matching row opens the pdf panel on the list page, and the
            // panel names the RAT's number.
            HtmlPage list = clickRow(click(rats(browser), "search:search"), "Verifica linea", "PDF");
            assertTrue(list.getElementById("pdf").asNormalizedText().contains("RAT n. 1"));
            String data = ((DomElement) list.getElementById("pdf").getFirstByXPath(".//object")).getAttribute("data");
            WebResponse pdf = fetch(browser, list, data);
            assertEquals("application/pdf", pdf.getContentType());
            // The first four characters of the fetched content are enough to tell that it is a
            // PDF.
            assertTrue(pdf.getContentAsString().startsWith("%PDF"));
            list = click(list, "pdf:close");
            assertNull(list.getElementById("pdf"));
        }
    }

    @Test
    void deletesARatOnlyWhenConfirmed() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // The RAT to delete is made by the test itself, so deleting it changes none of the
            // existing rows.
            HtmlPage list = click(create(rats(browser), "Da eliminare"), "back");
            list = clickRow(list, "Da eliminare", "Elimina");
            assertTrue(list.getElementById("confirm").asNormalizedText().startsWith("Eliminare il RAT n. "));
            // Answering no closes the dialog and keeps the row; answering yes closes it and
            // removes the row.
            list = click(list, "confirm:no");
            assertNull(list.getElementById("confirm"));
            assertTrue(listed(list).contains("Da eliminare"));
            list = click(clickRow(list, "Da eliminare", "Elimina"), "confirm:yes");
            assertNull(list.getElementById("confirm"));
            assertFalse(listed(list).contains("Da eliminare"));
        }
    }
}
