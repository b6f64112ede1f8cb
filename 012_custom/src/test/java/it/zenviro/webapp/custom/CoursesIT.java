package it.zenviro.webapp.custom;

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
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Courses of the running quality app: search, choose and delete courses; the
 * students of the chosen course and their photos; its teachers.
 */
class CoursesIT {

    private static void check(HtmlPage page, String id) {
        ((HtmlCheckBoxInput) page.getElementById(id)).setChecked(true);
    }

    private static void choose(HtmlPage page, String id, String text) {
        HtmlSelect select = (HtmlSelect) page.getElementById(id);
        select.setSelectedAttribute(select.getOptions().stream().filter(o -> o.getText().contains(text)).findFirst().get(), true);
    }

    private static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText().replace('\t', ' ');
    }

    /** Clicks the button of the first row of the table that shows the text. */
    private static HtmlPage rowButton(HtmlPage page, String table, String text, String button) throws Exception {
        for (DomElement row : page.getElementById(table).getElementsByTagName("tr")) {
            if (row.getTextContent().contains(text)) {
                return ((DomElement) row.getFirstByXPath(".//input[@value='" + button + "']")).click();
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static HtmlPage open(WebClient browser, String page) throws Exception {
        return browser.getPage(QualityApp.url() + "views/protected/" + page);
    }

    /** Lists every course and clicks the button of the one with the title. */
    private static HtmlPage course(WebClient browser, String title, String button) throws Exception {
        return rowButton(click(open(browser, "courses.jsf"), "search:search"), "courses:list", title, button);
    }

    private static WebClient login() throws Exception {
        QualityApp.url();
        WebClient browser = PayaraMicro.browser();
        PayaraMicro.login(browser, "views/protected/home.jsf", "admin", "admin");
        return browser;
    }

    @Test
    void searchesAndDeletesCourses() throws Exception {
        try (WebClient browser = login()) {
            HtmlPage courses = open(browser, "courses.jsf");
            choose(courses, "search:jobs", "Caseificio");
            courses = click(courses, "search:search");
            assertTrue(text(courses, "courses:list").contains("HACCP"));
            assertFalse(text(courses, "courses:list").contains("macchine"));

            choose(courses, "search:jobs", "");
            input(courses, "search:from").setValue("01/03/2025");
            input(courses, "search:to").setValue("31/03/2025");
            courses = click(courses, "search:search");
            assertTrue(text(courses, "courses:list").contains("macchine agricole 04/03/2025 18/03/2025"));
            assertFalse(text(courses, "courses:list").matches("(?s).*(HACCP|vigneto).*"));

            input(courses, "search:from").setValue("");
            input(courses, "search:to").setValue("");
            choose(courses, "search:status", "In lavorazione");
            courses = click(courses, "search:search");
            HtmlPage confirm = rowButton(courses, "courses:list", "vigneto", "Elimina");
            assertTrue(text(confirm, "confirm").contains("Eliminare il corso n. 3?"));
            click(confirm, "confirm:yes");
            courses = open(browser, "courses.jsf");
            choose(courses, "search:status", "");
            courses = click(courses, "search:search");
            assertTrue(text(courses, "courses:list").contains("HACCP"));
            assertFalse(text(courses, "courses:list").contains("vigneto"));
        }
    }

    @Test
    void managesTheStudentsOfTheChosenCourse() throws Exception {
        try (WebClient browser = login()) {
            assertTrue(text(course(browser, "HACCP", "Allievi"), "studentList:list").contains("Ferrari"));
            HtmlPage students = course(browser, "macchine", "Allievi");
            assertTrue(text(students, "course").contains("Corso n. 2"));
            assertTrue(text(students, "studentList:list").contains("Colombo"));
            assertFalse(text(students, "studentList:list").contains("Ferrari"));

            HtmlPage student = click(students, "studentList:new");
            input(student, "students:prog").setValue("x");
            student = click(student, "students:saveNew");
            assertTrue(text(student, "students").matches("(?s).*deve essere un numero.*cognome è obbligatorio.*nome è obbligatorio.*"));
            input(student, "students:prog").setValue("100");
            input(student, "students:surname").setValue("Bianchi");
            input(student, "students:name").setValue("Giulia");
            student = click(student, "students:saveNew");
            assertTrue(text(student, "students").contains("Il progressivo va da 1 a 99"));
            input(student, "students:prog").setValue("3");
            choose(student, "students:farm", "Tenuta");
            check(student, "students:passed");
            ((HtmlTextArea) student.getElementById("students:note")).setText("Turno serale");
            click(student, "students:saveNew");
            assertTrue(text(open(browser, "students.jsf"), "studentList:list").contains("3 Bianchi Giulia Tenuta San Marco sì Turno serale"));

            student = rowButton(open(browser, "students.jsf"), "studentList:list", "Bianchi", "Modifica");
            assertEquals("Giulia", ((HtmlInput) student.getElementById("students:name")).getValue());
            input(student, "students:name").setValue("Giulia Maria");
            input(student, "students:surname").setValue("");
            student = click(student, "students:saveEdit");
            assertTrue(text(student, "students").contains("Il cognome è obbligatorio"));
            input(student, "students:surname").setValue("Bianchi");
            click(student, "students:saveEdit");

            HtmlPage confirm = rowButton(open(browser, "students.jsf"), "studentList:list", "Bianchi", "Elimina");
            assertTrue(text(confirm, "confirm").contains("Eliminare l'allievo Bianchi Giulia Maria (progressivo 3)?"));
            students = click(confirm, "confirm:yes");
            assertFalse(text(students, "studentList:list").contains("Bianchi"));
            assertTrue(text(students, "studentList:list").contains("Colombo"));

            // with no farm to choose from, a new student is refused with a message
            student = click(students, "studentList:new");
            input(student, "students:prog").setValue("4");
            input(student, "students:surname").setValue("Verdi");
            input(student, "students:name").setValue("Luca");
            student.getElementById("students:farm").removeAllChildren();
            assertTrue(text(click(student, "students:saveNew"), "students").contains("Valore obbligatorio"));
            assertFalse(text(open(browser, "students.jsf"), "studentList:list").contains("Verdi"));
        }
    }

    @Test
    void uploadsShowsAndDeletesAStudentPhoto(@TempDir File folder) throws Exception {
        try (WebClient browser = login()) {
            HtmlPage student = rowButton(course(browser, "HACCP", "Allievi"), "studentList:list", "Rossi", "Modifica");
            File upload = new File(folder, "rossi.jpg");
            ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", upload);
            assertEquals(200, QualityApp.upload(browser, student, "photo", "photo:upload", upload, "image/jpeg").getStatusCode());

            File photo = new File("target/payara/ftp/images/students/1.jpg");
            assertEquals(599, ImageIO.read(photo).getHeight());
            File text = new File(folder, "rossi.txt");
            Files.write(text.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
            assertTrue(QualityApp.upload(browser, student, "photo", "photo:upload", text, "image/jpeg").getContentAsString()
                    .contains("Il file caricato non è un'immagine"));
            student = open(browser, "student.jsf");
            URL image = new URL(student.getUrl(), student.getElementById("photo:image").getAttribute("src"));
            assertArrayEquals(Files.readAllBytes(photo.toPath()), browser.getPage(image).getWebResponse().getContentAsStream().readAllBytes());
            student = click(student, "photo:delete");
            assertFalse(photo.exists());
            assertEquals("", student.getElementById("photo:image").getAttribute("src"));
        }
    }

    @Test
    void assignsAndRemovesTeachers() throws Exception {
        try (WebClient browser = login()) {
            HtmlPage teachers = course(browser, "macchine", "Docenti");
            assertTrue(text(teachers, "teachers:list").contains("04/03/2025 14:00 Dott. Marco Ferri"));
            choose(teachers, "assign:date", "11/03/2025");
            choose(teachers, "assign:teacher", "Galli");
            teachers = click(teachers, "assign:save");
            assertTrue(text(teachers, "teachers:list").contains("11/03/2025 14:00 Ing. Franco Galli"));
            choose(teachers, "assign:teacher", "Conti");
            check(teachers, "assign:allDates");
            teachers = click(teachers, "assign:save");
            assertEquals(3, text(teachers, "teachers:list").split("Anna Conti", -1).length - 1);

            HtmlPage confirm = rowButton(teachers, "teachers:list", "Conti", "Togli");
            assertTrue(text(confirm, "confirm").contains("Togliere Dott.ssa Anna Conti dalla lezione del 04/03/25?"));
            check(confirm, "confirm:allDates");
            teachers = click(confirm, "confirm:yes");
            assertFalse(text(teachers, "teachers:list").contains("Conti"));
            teachers = click(rowButton(teachers, "teachers:list", "Galli", "Togli"), "confirm:yes");
            assertFalse(text(teachers, "teachers:list").contains("Galli"));
            assertTrue(text(teachers, "teachers:list").contains("Ferri"));
        }
    }
}
