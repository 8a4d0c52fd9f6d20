/*
 * Drives a TestServer over a temporary folder with GET and POST requests to /app and checks the
 * HTML it answers. The tests cover the main tasks page, the look and feel chosen with LAF=0, a
 * form posted back into the Profile object, a large session split over several carrybag fields,
 * and the error page for a bad number. Each test starts a new server over its own folder. Session
 * state travels in the page's hidden carrybag fields, which TestServer.carrybag reads back as a
 * SessionStack.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixretia.example.Profile;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web program with the example's tasks: page, HTML look and feel, form round trip, error page.
 */
public class WebServletTest {

    /**
     * JUnit makes a new empty folder before each test and deletes it afterwards, so each server
     * gets its own root directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer(folder.getRoot(), UnaryOperator.identity());
    }

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed, so no server outlives its temporary
        // folder.
        server.close();
    }

    @Test
    public void firstRequestAnswersTheMainTasksPageAsHtml() throws Exception {
        TestServer.Response r = server.get("/app");

        assertEquals(200, r.status);
        assertTrue(r.header("Content-Type").startsWith("text/html"));
        assertTrue(r.body, r.body.contains("<title>Profile</title>"));
        assertTrue(r.body, r.body.contains("<form method=\"POST\" name=\"form\" action=\"?\">"));
        // Field names carry an index and the property, as in i.2:age, and the later tests post
        // back under these same names.
        assertTrue(r.body, r.body.contains("<input type=\"text\" name=\"i.2:age\" value=\"\" maxlength=\"9\">"));
        assertTrue(r.body, r.body.contains("<option value=\"green\">Green</option>"));
        // The session state travels in hidden fields numbered from carrybag0, so the page must
        // hold at least the first of them.
        assertTrue(r.body, r.body.contains("name=\"carrybag0\""));
    }

    @Test
    public void lafZeroAnswersTheHtmlLookAndFeel() throws Exception {
        // LAF=0 in the query selects the other look and feel, whose markup differs from the
        // default page, down to the two spaces inside the name input.
        TestServer.Response r = server.get("/app?LAF=0");

        assertTrue(r.body, r.body.startsWith("<html><body>\n<script src=\"/fnc.js\"></script>"));
        assertTrue(r.body, r.body.contains("<input type=\"hidden\" name=\"action\"/>"));
        assertTrue(r.body, r.body.contains("<input type=\"text\" name=\"i.1:name\"  value=\"\" >"));

        java.util.Map<String, String> fields = TestServer.hiddenFields(r.body);
        // actionID names the pressed control as i.6:save:save, so posting the hidden fields back
        // with it acts as a press of save.
        fields.put("actionID", "i.6:save:save");
        fields.put("i.5:note", "Tom & Jerry");
        String saved = server.post("/app", fields).body;
        // The saved page shows the note escaped, with & written as &amp;.
        assertTrue(saved, saved.contains("<value>\nTom &amp; Jerry\n</value>"));
    }

    @Test
    public void postingTheFormBackStoresTypedValuesInTheObject() throws Exception {
        String page = server.get("/app").body;

        // press fills the named fields of the page's form and presses save, so the values are sent
        // as text and must come back stored with their types.
        TestServer.Response r = server.post("/app", TestServer.press(page, "save",
                "i.1:name", "J\u00fcrgen", "i.2:age", "42", "i.3:color", "green"));

        assertTrue(r.body, r.body.contains("<span class=\"val\" id=\"savedAge\">42</span>"));
        assertTrue(r.body, r.body.contains("<option value=\"green\" selected>Green</option>"));
        // The Profile is read from the carrybag in the answer, so this also checks that the
        // session state makes the round trip through the page.
        Profile profile = (Profile) TestServer.carrybag(r.body).getCurrentSession().getValue("profile");
        assertEquals(Integer.valueOf(42), profile.getAge());
        assertEquals("J\u00fcrgen", profile.getName());
    }

    @Test
    public void aLargeSessionTravelsInSeveralCarrybagsAndIsJoined() throws Exception {
        StringBuilder note = new StringBuilder();
        // A fixed seed gives the same 9000 random letters on every run, which is more than one
        // carrybag field holds.
        java.util.Random random = new java.util.Random(2);
        while (note.length() < 9000) {
            note.append((char) ('a' + random.nextInt(26)));
        }
        String saved = server.post("/app", TestServer.press(server.get("/app").body, "save", "i.5:note", note.toString())).body;
        java.util.Map<String, String> fields = TestServer.hiddenFields(saved);
        // Finding carrybag3 means the state was split over at least four fields.
        assertTrue(fields.keySet().toString(), fields.containsKey("carrybag3"));
        // Posting all fields with targetTask set to main leads to a current depth of 1, and the
        // note must then come back whole from depth 0, which shows that the split fields were
        // joined.
        fields.put("targetTask", "main");

        String deeper = server.post("/app", fields).body;

        SessionStack stack = TestServer.carrybag(deeper);
        assertEquals(1, stack.getCurrentDepth());
        assertEquals(note.toString(), ((Profile) stack.getSessionAtDepth(0).getValue("profile")).getNote());
    }

    @Test
    public void lettersInTheIntFieldAnswerTheErrorTasksPage() throws Exception {
        String page = server.get("/app").body;

        // A non-numeric age gives status 200 with the error tasks page rather than an HTTP error,
        // and that page names the field and the value and shows the ParseException trace.
        TestServer.Response r = server.post("/app", TestServer.press(page, "save", "i.2:age", "abc"));

        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("id=\"localizedMessage\">Field 'age' can not be saved. Value 'abc' is invalid."));
        assertTrue(r.body, r.body.contains("id=\"errorStackTrace\">com.ixretia.web.parser.ParseException"));
    }
}
