/*
 * Drives the running CRM through HtmlUnit browsers, using the PayaraMicro helpers to log in, fill
 * inputs, click and open the database. Results are checked both in the rendered pages and in the
 * database tables. The tests cover adding, filtering, editing, grouping and deleting users, and
 * the groups tree. They also cover the profile screen with its logged init call, a failed and a
 * successful login, and logout. Ajax steps wait up to 3000 ms for background JavaScript.
 */
package it.zenviro.webapp.custom;

import static it.zenviro.webapp.custom.PayaraMicro.click;
import static it.zenviro.webapp.custom.PayaraMicro.input;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

/**
 * Login, logout, users, groups and profile of the running CRM.
 */
class AdminScreensIT {

    /**
     * Returns the first tr of the table whose text contains the given text, or null. Matching is
     * by containment, so "ROSSI" also finds a row showing "RROSSI" or "MROSSI".
     */
    private static DomElement row(HtmlPage page, String table, String text) {
        for (DomElement row : page.getElementById(table).getElementsByTagName("tr")) {
            if (row.getTextContent().contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static DomElement byClass(DomElement element, String cssClass) {
        // contains() on the class attribute finds the first element in document order that carries
        // the class among others; the result is null if there is none.
        return (DomElement) element.getFirstByXPath(".//*[contains(@class, '" + cssClass + "')]");
    }

    /** Edits the internal id in the users row that shows the given text. */
    private static void editInternalId(WebClient browser, HtmlPage users, String text, String internalId) throws Exception {
        // The pencil puts the row into edit mode; the row is looked up again because its content
        // is re-rendered with inputs.
        byClass(row(users, "users:list", text), "ui-icon-pencil").click();
        DomElement editing = row(users, "users:list", text);
        ((HtmlInput) editing.getElementsByTagName("input").get(1)).setValue(internalId);
        // The check icon confirms the edit through Ajax, so the wait is needed before the page is
        // read.
        byClass(editing, "ui-icon-check").click();
        browser.waitForBackgroundJavaScript(3000);
    }

    @Test
    void managesUsersAndTheirGroups() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage users = PayaraMicro.login(browser, "views/protected/users.jsf", "admin", "admin");
            // The same user is added twice; the second add must be refused with the message
            // checked below.
            for (int i = 0; i < 2; i++) {
                input(users, "newUser:name").setValue("rossi");
                input(users, "newUser:internalId").setValue("ROSSI");
                input(users, "newUser:password").setValue("rossi1");
                users = click(users, "newUser:add");
            }
            assertTrue(users.getElementById("newUser:errors").getTextContent().contains("User \"rossi\" already in use"));
            assertNotNull(row(users, "users:list", "ROSSI"));
            // A second browser has its own session, so its filter and edits start from a fresh
            // screen state.
            try (WebClient other = PayaraMicro.browser()) {
                // the name filter with no row chosen
                HtmlPage filtered = PayaraMicro.login(other, "views/protected/users.jsf", "admin", "admin");
                ((HtmlInput) byClass(filtered.getElementById("users:list"), "ui-column-filter")).type("ross");
                // Typing in the filter sends an Ajax request; rows are checked only after it
                // completes.
                other.waitForBackgroundJavaScript(3000);
                assertNull(row(filtered, "users:list", "ADMIN"));
                assertNotNull(row(filtered, "users:list", "ROSSI"));
                // opened again, the screen edits the rows it shows
                filtered = other.getPage(PayaraMicro.url() + "views/protected/users.jsf");
                editInternalId(other, filtered, "ROSSI", "RROSSI");
                // The row now shows the new internal id.
                assertNotNull(row(filtered, "users:list", "RROSSI"));
            }

            // a click on the user's name chooses it
            ((DomElement) row(users, "users:list", "ROSSI").getFirstByXPath(".//span[text()='rossi']")).click();
            browser.waitForBackgroundJavaScript(3000);
            // Moves the first available group to the user's side of the picklist.
            byClass(users.getElementById("groups:pickList"), "ui-picklist-item").click();
            byClass(users.getElementById("groups:pickList"), "ui-picklist-button-add").click();
            browser.waitForBackgroundJavaScript(3000);
            users = click(users, "groups:save");
            // The join table must hold exactly one group for rossi after the save.
            try (Connection database = PayaraMicro.database("crm");
                    ResultSet groups = database.createStatement().executeQuery(
                            "SELECT COUNT(*) FROM APPUSER_APPGROUP J JOIN APPUSER U ON U.ID = J.AppUser_ID WHERE U.NAME = 'rossi'")) {
                groups.next();
                assertEquals(1, groups.getInt(1));
            }

            // The first session still shows the row by containment of "ROSSI", then reloads to see
            // the new id.
            editInternalId(browser, users, "ROSSI", "MROSSI");
            users = browser.getPage(PayaraMicro.url() + "views/protected/users.jsf");
            assertNotNull(row(users, "users:list", "MROSSI"));

            ((DomElement) row(users, "users:list", "MROSSI").getFirstByXPath(".//button")).click();
            browser.waitForBackgroundJavaScript(3000);
            assertNull(row(users, "users:list", "MROSSI"));
        }
    }

    private static HtmlPage selectGroup(WebClient browser, HtmlPage groups, String name) throws Exception {
        for (DomElement label : groups.getElementById("treeForm:tree").getElementsByTagName("span")) {
            // Unlike row(), labels are matched by exact trimmed text; a missing group fails the
            // test with AssertionError.
            if (label.getAttribute("class").contains("ui-treenode-label") && label.getTextContent().trim().equals(name)) {
                label.click();
                browser.waitForBackgroundJavaScript(3000);
                return groups;
            }
        }
        throw new AssertionError("no group " + name);
    }

    @Test
    void managesTheGroupsTree() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage groups = PayaraMicro.login(browser, "views/protected/groups.jsf", "admin", "admin");
            // with no group selected, a new group goes under the root
            for (int i = 0; i < 2; i++) {
                input(groups, "newForm:newItem").setValue("sales");
                groups = click(groups, "newForm:add");
            }
            // The second add of the same name must show an error in the form.
            assertTrue(groups.getElementById("newForm").getTextContent().contains("Error"));
            // Selecting the group fills updateForm with it, so the rename and remove act on it.
            selectGroup(browser, groups, "sales");
            input(groups, "updateForm:name").setValue("vendite");
            groups = click(groups, "updateForm:update");
            assertTrue(groups.getElementById("treeForm:tree").getTextContent().contains("vendite"));
            selectGroup(browser, groups, "vendite");
            groups = click(groups, "updateForm:remove");
            assertFalse(groups.getElementById("treeForm:tree").getTextContent().contains("vendite"));
            // Removing the renamed group leaves the rest of the tree, such as admin.
            assertTrue(groups.getElementById("treeForm:tree").getTextContent().contains("admin"));
        }
    }

    /** The user data are read once per session; other tests' sessions read them too. */
    private static int initCalls() throws Exception {
        // Counts LOG rows whose FUN starts with the init call.
        try (Connection database = PayaraMicro.database("crm");
                ResultSet log = database.createStatement().executeQuery("SELECT COUNT(*) FROM LOG WHERE FUN LIKE 'F(CRM;CRM;INIT)%'")) {
            log.next();
            return log.getInt(1);
        }
    }

    @Test
    void showsTheProfileAndTheUserDataAndLogsTheCalls() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            // The baseline is taken before login because sessions of other tests add to the same
            // count.
            int initCalls = initCalls();
            HtmlPage home = PayaraMicro.login(browser, "views/protected/home.jsf", "admin", "admin");
            assertTrue(home.asNormalizedText().contains("Benvenuto, Amministratore"));
            HtmlPage profile = browser.getPage(PayaraMicro.url() + "views/protected/profile.jsf");
            input(profile, "profile:internalId").setValue("ADMIN2");
            click(profile, "profile:save");
            try (Connection database = PayaraMicro.database("crm");
                    ResultSet user = database.createStatement().executeQuery("SELECT INTERNAL_ID FROM APPUSER WHERE NAME = 'admin'")) {
                user.next();
                assertEquals("ADMIN2", user.getString(1));
            }
            // the log is written asynchronously
            for (int i = 0; i < 50 && initCalls() == initCalls; i++) {
                Thread.sleep(100);
            }
            // Exactly one more init call: the one of this login's session.
            assertEquals(initCalls + 1, initCalls());
        }
    }

    @Test
    void logsInOpensTheAskedPageAndLogsOut() throws Exception {
        try (WebClient browser = PayaraMicro.browser()) {
            HtmlPage wrong = PayaraMicro.login(browser, "views/protected/profile.jsf", "admin", "wrong");
            // A wrong password lands on loginError.jsf.
            assertTrue(wrong.getUrl().toString().endsWith("/loginError.jsf"));
            // The session id is read before the successful login, for comparison.
            String sessionBefore = browser.getCookieManager().getCookie("JSESSIONID").getValue();

            HtmlPage profile = PayaraMicro.login(browser, "views/protected/profile.jsf", "admin", "admin");
            // After login the browser is taken to the page first asked for.
            assertTrue(profile.getUrl().toString().endsWith("/views/protected/profile.jsf"));
            // the login gives the session a new id
            assertNotEquals(sessionBefore, browser.getCookieManager().getCookie("JSESSIONID").getValue());
            assertEquals("admin", profile.getElementById("profile:name").getTextContent());

            HtmlPage afterLogout = profile.getElementById("logout").click();
            // The page after logout shows the login form, recognised by its "user" field.
            assertNotNull(afterLogout.getElementById("user"));
            HtmlPage again = browser.getPage(PayaraMicro.url() + "views/protected/profile.jsf");
            // Asking for a protected page again shows the login form, so the session is no longer
            // authenticated.
            assertNotNull(again.getElementById("user"));
        }
    }
}
