/*
 * End-to-end tests that drive the program through a TestServer over a temporary webapp whose
 * config.xml is rewritten by TestTasks::config. start gives each test a fresh server and stop
 * closes it. Pages are fetched with get, forms are submitted by pressing a named control, and the
 * checks read named values, the carrybag's session depth and HTML fragments.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web program with the test tasks: download, navigation, login, upload, lists and tabs,
 * other beans.
 */
public class WebProgramTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer(folder.getRoot(), TestTasks::config);
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Cuts the HTML from the group-list table with the given id up to its closing tag. This scopes
     * values() to one list, since both lists have "name" columns. A missing table makes indexOf
     * return -1 and substring throw.
     */
    static String table(String html, String name) {
        int start = html.indexOf("<table class=\"groupList\" id=\"" + name + "\"");
        return html.substring(start, html.indexOf("</table>", start));
    }

    @Test
    public void downloadStreamsTheBeansInputStream() throws Exception {
        TestServer.Response r = server.get("/app?targetTask=download");

        assertEquals("report bytes", r.body);
        assertEquals("text/plain", r.header("Content-Type"));
        assertEquals("attachment; filename=report.txt", r.header("Content-disposition"));
    }

    @Test
    public void targetTaskOpensALevelDeeperAndTargetDepthReturns() throws Exception {
        // "open" has target task callee and no action, so the callee opens one level deeper.
        String callee = server.submit(server.get("/app?targetTask=caller").body, "open");

        assertTrue(callee, callee.contains("<title>Callee</title>"));
        assertEquals("[2]", TestServer.values(callee, "depth").toString());
        assertTrue(callee, callee.contains("name=\"path1\" value=\"Caller\""));
        assertTrue(callee, callee.contains("name=\"path2\" value=\"Callee\""));

        // Pressing the first path entry goes back to Caller at depth 1.
        String caller = server.submit(callee, "path1");
        assertTrue(caller, caller.contains("<title>Caller</title>"));
        assertEquals(1, TestServer.carrybag(caller).getCurrentDepth());
    }

    @Test
    public void callNewTaskReturnFromTaskAndRedirectToTask() throws Exception {
        String caller = server.get("/app?targetTask=caller").body;

        String called = server.submit(caller, "call");
        assertEquals("[hello]", TestServer.values(called, "greeting").toString());
        assertEquals("[2]", TestServer.values(called, "depth").toString());

        String returned = server.submit(called, "done");
        assertTrue(returned, returned.contains("<title>Caller</title>"));
        assertEquals("[42]", TestServer.values(returned, "answer").toString());

        // Submitted from the original caller page. A redirect leaves depth at 1, where call
        // reached 2.
        String redirected = server.submit(caller, "redirect");
        assertTrue(redirected, redirected.contains("<title>Callee</title>"));
        assertEquals("[1]", TestServer.values(redirected, "depth").toString());
    }

    @Test
    public void loginResumesTheTaskAndLogoutReturnsToTheMainTask() throws Exception {
        String login = server.get("/app?targetTask=secure").body;
        assertTrue(login, login.contains("name=\"ok\" value=\"ok\""));

        // The typed name goes in field i.1:user, the Login form's Input.
        String secure = server.submit(login, "ok", "i.1:user", "ann");
        assertEquals("[ann]", TestServer.values(secure, "user").toString());
        assertEquals("user", TestServer.carrybag(secure).getGlobalSession().getValue(UserRoles.USER_ROLE));

        String afterLogout = server.submit(secure, "logout");
        assertTrue(afterLogout, afterLogout.contains("<title>Profile</title>"));
        assertNull(TestServer.carrybag(afterLogout).getGlobalSession().getValue(UserRoles.USER_ROLE));
        assertEquals(0, TestServer.carrybag(afterLogout).getCurrentDepth());
    }

    @Test
    public void cancelLoginGoesBack() throws Exception {
        String login = server.get("/app?targetTask=secure").body;

        String back = server.submit(login, "cancel");

        assertTrue(back, back.contains("<title>Profile</title>"));
        assertEquals(0, TestServer.carrybag(back).getCurrentDepth());
    }

    /**
     * The boundary is fixed as BOUNDARY and must match the content type passed to send. The file
     * part is always named notes.txt, which the upload test then finds saved under WEB-INF/upload.
     */
    static byte[] multipart(Map<String, String> fields, String fileField, byte[] content) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n"
                    + f.getValue() + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"" + fileField
                + "\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n--BOUNDARY--\r\n".getBytes("UTF-8"));
        return body.toByteArray();
    }

    @Test
    public void uploadHandsTheTaskTheSavedFile() throws Exception {
        String page = server.get("/app?targetTask=upload").body;
        assertTrue(page, page.contains("enctype=\"multipart/form-data\""));

        TestServer.Response r = server.send("/app", "multipart/form-data; boundary=BOUNDARY",
                multipart(TestServer.press(page, "send"), "i.1:doc", "uploaded text".getBytes("UTF-8")));

        assertEquals("[uploaded text]", TestServer.values(r.body, "content").toString());
        assertTrue(new java.io.File(server.webapp, "WEB-INF/upload/notes.txt").isFile());
    }

    @Test
    public void uploadOverMaxUploadSizeAnswersTheErrorPage() throws Exception {
        String page = server.get("/app?targetTask=upload").body;

        // 30000 zero bytes exceed the 20000-byte limit set by TestTasks.config.
        TestServer.Response r = server.send("/app", "multipart/form-data; boundary=BOUNDARY",
                multipart(TestServer.press(page, "send"), "i.1:doc", new byte[30000]));

        assertEquals("[Uploaded file is too long.]", TestServer.values(r.body, "localizedMessage").toString());
    }

    @Test
    public void groupListPagesToTheNextRows() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        assertEquals("[c, a]", TestServer.values(table(page, "list"), "name").toString());

        // "next" moves from [c, a] to the second page.
        String next = server.submit(page, "next");

        assertEquals("[e, b]", TestServer.values(table(next, "list"), "name").toString());
        assertTrue(table(next, "list"), table(next, "list").contains("Page 2 of 3"));
    }

    @Test
    public void aGroupListWhosePageIsGoneShowsTheFirstPage() throws Exception {
        // Two presses of "next" reach the third page, [d]. After rows becomes 4 that page no
        // longer exists, so reposting its hidden fields shows the first page.
        String last = server.submit(server.submit(server.get("/app?targetTask=lists").body, "next"), "next");
        assertEquals("[d]", TestServer.values(table(last, "list"), "name").toString());
        TestTasks.Lists.rows = 4;
        try {
            String page = server.post("/app", TestServer.hiddenFields(last)).body;

            assertEquals("[c, a]", TestServer.values(table(page, "list"), "name").toString());
            assertEquals("[2]", TestServer.values(page, "rows").toString());
        } finally {
            TestTasks.Lists.rows = 5;
        }
    }

    @Test
    public void sortedGroupListSortsByTheChosenColumnAndOrder() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        // The sorted list starts ascending by name; pressing sortLink reverses it, and the sizes
        // follow their rows.
        assertEquals("[a, b, c, d, e]", TestServer.values(table(page, "sorted"), "name").toString());

        String sorted = server.submit(page, "sortLink");

        assertEquals("[e, d, c, b, a]", TestServer.values(table(sorted, "sorted"), "name").toString());
        assertEquals("[5, 4, 3, 2, 1]", TestServer.values(table(sorted, "sorted"), "size").toString());
    }

    @Test
    public void tabbedBoxShowsTheChosenTab() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        assertEquals("[one]", TestServer.values(page, "firstText").toString());

        String second = server.submit(page, "box_second");

        assertEquals("[two]", TestServer.values(second, "secondText").toString());
        // Only the chosen tab's content is rendered.
        assertTrue(TestServer.values(second, "firstText").isEmpty());
    }

    @Test
    public void conditionalAndReflectionBeansFollowTheObject() throws Exception {
        String page = server.get("/app?targetTask=objects").body;

        assertEquals("[yes]", TestServer.values(page, "isBig").toString());
        assertFalse(page, page.contains("isSmall"));
        // The reflection bean shows name "x", size 5 with maxlength 9, and getSizes()[1] = 10.
        assertTrue(page, Pattern.compile("<input type=\"text\" name=\"[^\"]*:name\" value=\"x\">").matcher(page).find());
        assertTrue(page, Pattern.compile("<input type=\"text\" name=\"[^\"]*:size\" value=\"5\" maxlength=\"9\">").matcher(page).find());
        assertTrue(page, Pattern.compile("<input type=\"text\" name=\"[^\"]*:\\[1\\]\" value=\"10\"").matcher(page).find());
        assertEquals("[false]", TestServer.values(page, "nameEmpty").toString());
    }

    @Test
    public void beansRenderAndAct() throws Exception {
        String page = server.get("/app?targetTask=beans").body;

        // The checker lines show the field names the form assigned: i.1 title, i.2 count and i.8
        // big.
        assertTrue(page, page.contains("case 'i.7:ok:ok':"));
        assertTrue(page, page.contains("if (! check_required(formID,'i.1:title',true))"));
        assertTrue(page, page.contains("if (! check_int(formID,'i.2:count',false))"));
        assertTrue(page, page.contains("if (! check_required(formID,'Title can\\'t be empty',true))"));
        assertTrue(page, page.contains("if (! check_long(formID,'i.8:big',false))"));
        assertTrue(page, page.contains("<option value=\"s\">Small</option><option value=\"m\">m</option>"));
        assertTrue(page, page.contains("onclick=\"createWindow('/help.html','','')\""));
        assertTrue(page, page.contains("<img src=\"/logo.png\""));
        assertTrue(page, page.contains("<script type=\"text/javascript\">var answer = 42;</script>"));
        assertTrue(page, page.contains("<option value=\"b\" selected>B</option>"));
        assertTrue(page, page.contains("var menu = new JSTreeMenu(\"menu\",\"Menu\",\""));
        assertTrue(page, page.contains("var fromConfig = new JSTreeMenuItem(\"fromConfig\",\"FROM CONFIG\",\"submitPage('form','caller','i:fromConfig:null',0);\""));
        assertTrue(page, page.contains("var item1 = new JSTreeMenuItem(\"item1\",\"Item one\",\"submitPage('form','callee','null',1);\""));
        assertTrue(page, page.contains("redrawTree();"));

        // Chooses a and c for i.3:tags, which replaces the initial selection of b.
        String acted = server.post("/app", TestServer.press(page, "ok"), "i.3:tags", "a", "i.3:tags", "c").body;

        assertTrue(acted, acted.contains("<option value=\"a\" selected>A</option><option value=\"b\">B</option><option value=\"c\" selected>C</option>"));
    }

    @Test
    public void captionsLabelsHintsAndDescriptionsComeFromTheBundle() throws Exception {
        // No targetTask is given, so the default page is shown with its captions, hints and
        // descriptions.
        String page = server.get("/app").body;

        assertTrue(page, page.contains("<label><b>Age</b> <input type=\"text\" name=\"i.2:age\""));
        assertTrue(page, page.contains("<div class=\"hint\">A whole number</div>"));
        assertTrue(page, page.contains("<div class=\"description\">Anything you like</div>"));
        assertTrue(page, page.contains("name=\"save\" value=\"Save\""));
    }
}
