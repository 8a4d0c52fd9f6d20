package com.ixretia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixretia.web.util.SerializationHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web program's jobs with the test tasks: download, navigation, login, upload, lists and tabs,
 * other beans.
 */
public class ProgramJobsTest {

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

    String press(String html, String control, String... fields) throws Exception {
        return server.post("/app", TestServer.press(html, control, fields)).body;
    }

    /** The texts of the values of that name, in page order. */
    static List<String> values(String html, String name) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<span class=\"val\" id=\"" + name + "\">([^<]*)</span>").matcher(html);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    static String table(String html, String name) {
        int start = html.indexOf("<table class=\"groupList\" id=\"" + name + "\"");
        return html.substring(start, html.indexOf("</table>", start));
    }

    static SessionStack carrybag(String html) throws Exception {
        return SerializationHelper.deserializeSessionStack(TestServer.hiddenFields(html).entrySet().stream()
                .filter(f -> f.getKey().startsWith("carrybag")).map(f -> f.getValue()).toArray());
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
        String callee = press(server.get("/app?targetTask=caller").body, "open");

        assertTrue(callee, callee.contains("<title>Callee</title>"));
        assertEquals("[2]", values(callee, "depth").toString());
        assertTrue(callee, callee.contains("name=\"path1\" value=\"Caller\""));
        assertTrue(callee, callee.contains("name=\"path2\" value=\"Callee\""));

        String caller = press(callee, "path1");
        assertTrue(caller, caller.contains("<title>Caller</title>"));
        assertEquals(1, carrybag(caller).getCurrentDepth());
    }

    @Test
    public void callNewTaskReturnFromTaskAndRedirectToTask() throws Exception {
        String caller = server.get("/app?targetTask=caller").body;

        String called = press(caller, "call");
        assertEquals("[hello]", values(called, "greeting").toString());
        assertEquals("[2]", values(called, "depth").toString());

        String returned = press(called, "done");
        assertTrue(returned, returned.contains("<title>Caller</title>"));
        assertEquals("[42]", values(returned, "answer").toString());

        String redirected = press(caller, "redirect");
        assertTrue(redirected, redirected.contains("<title>Callee</title>"));
        assertEquals("[1]", values(redirected, "depth").toString());
    }

    @Test
    public void loginResumesTheTaskAndLogoutReturnsToTheMainTask() throws Exception {
        String login = server.get("/app?targetTask=secure").body;
        assertTrue(login, login.contains("name=\"ok\" value=\"ok\""));

        String secure = press(login, "ok", "i.1:user", "ann");
        assertEquals("[ann]", values(secure, "user").toString());
        assertEquals("user", carrybag(secure).getGlobalSession().getValue(UserRoles.USER_ROLE));

        String afterLogout = press(secure, "logout");
        assertTrue(afterLogout, afterLogout.contains("<title>Profile</title>"));
        assertNull(carrybag(afterLogout).getGlobalSession().getValue(UserRoles.USER_ROLE));
        assertEquals(0, carrybag(afterLogout).getCurrentDepth());
    }

    @Test
    public void cancelLoginGoesBack() throws Exception {
        String login = server.get("/app?targetTask=secure").body;

        String back = press(login, "cancel");

        assertTrue(back, back.contains("<title>Profile</title>"));
        assertEquals(0, carrybag(back).getCurrentDepth());
    }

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

        assertEquals("[uploaded text]", values(r.body, "content").toString());
        assertTrue(new java.io.File(server.webapp, "WEB-INF/upload/notes.txt").isFile());
    }

    @Test
    public void uploadOverMaxUploadSizeAnswersTheErrorPage() throws Exception {
        String page = server.get("/app?targetTask=upload").body;

        TestServer.Response r = server.send("/app", "multipart/form-data; boundary=BOUNDARY",
                multipart(TestServer.press(page, "send"), "i.1:doc", new byte[30000]));

        assertEquals("[Uploaded file is too long.]", values(r.body, "localizedMessage").toString());
    }

    @Test
    public void groupListPagesToTheNextRows() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        assertEquals("[c, a]", values(table(page, "list"), "name").toString());

        String next = press(page, "next");

        assertEquals("[e, b]", values(table(next, "list"), "name").toString());
        assertTrue(table(next, "list"), table(next, "list").contains("Page 2 of 3"));
    }

    @Test
    public void sortedGroupListSortsByTheChosenColumnAndOrder() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        assertEquals("[a, b, c, d, e]", values(table(page, "sorted"), "name").toString());

        String sorted = press(page, "sortLink");

        assertEquals("[e, d, c, b, a]", values(table(sorted, "sorted"), "name").toString());
        assertEquals("[5, 4, 3, 2, 1]", values(table(sorted, "sorted"), "size").toString());
    }

    @Test
    public void tabbedBoxShowsTheChosenTab() throws Exception {
        String page = server.get("/app?targetTask=lists").body;
        assertEquals("[one]", values(page, "firstText").toString());

        String second = press(page, "box_second");

        assertEquals("[two]", values(second, "secondText").toString());
        assertTrue(values(second, "firstText").isEmpty());
    }

    @Test
    public void conditionalAndReflectionBeansFollowTheObject() throws Exception {
        String page = server.get("/app?targetTask=objects").body;

        assertEquals("[yes]", values(page, "isBig").toString());
        assertFalse(page, page.contains("isSmall"));
        assertTrue(page, Pattern.compile("<input type=\"text\" name=\"[^\"]*:name\" value=\"x\">").matcher(page).find());
        assertTrue(page, Pattern.compile("<input type=\"text\" name=\"[^\"]*:size\" value=\"5\" maxlength=\"9\">").matcher(page).find());
    }

    @Test
    public void beansRenderAndAct() throws Exception {
        String page = server.get("/app?targetTask=beans").body;

        assertTrue(page, page.contains("case 'i.7:ok:ok':"));
        assertTrue(page, page.contains("if (! check_required(formID,'i.1:title',true))"));
        assertTrue(page, page.contains("if (! check_int(formID,'i.2:count',false))"));
        assertTrue(page, page.contains("onclick=\"createWindow('/help.html','','')\""));
        assertTrue(page, page.contains("<img src=\"/logo.png\""));
        assertTrue(page, page.contains("<script type=\"text/javascript\">var answer = 42;</script>"));
        assertTrue(page, page.contains("<option value=\"b\" selected>B</option>"));
        assertTrue(page, page.contains("var menu = new JSTreeMenu(\"menu\",\"Menu\",\""));
        assertTrue(page, page.contains("var fromConfig = new JSTreeMenuItem(\"fromConfig\",\"From config\",\"submitPage('form','caller','i:fromConfig:null',0);\""));
        assertTrue(page, page.contains("var item1 = new JSTreeMenuItem(\"item1\",\"Item one\",\"submitPage('form','callee','null',1);\""));
        assertTrue(page, page.contains("redrawTree();"));

        String acted = server.post("/app", TestServer.press(page, "ok"), "i.3:tags", "a", "i.3:tags", "c").body;

        assertTrue(acted, acted.contains("<option value=\"a\" selected>A</option><option value=\"b\">B</option><option value=\"c\" selected>C</option>"));
    }

    @Test
    public void captionsLabelsHintsAndDescriptionsComeFromTheBundle() throws Exception {
        String page = server.get("/app").body;

        assertTrue(page, page.contains("<label><b>Age</b> <input type=\"text\" name=\"i.2:age\""));
        assertTrue(page, page.contains("<div class=\"hint\">A whole number</div>"));
        assertTrue(page, page.contains("<div class=\"description\">Anything you like</div>"));
        assertTrue(page, page.contains("name=\"save\" value=\"Save\""));
    }
}
