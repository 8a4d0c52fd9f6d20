/*
 * Drives the running WebServlet with a config edited by TestTasks.config plus each test's own
 * edit, posting pages back with their carrybag and sessionID fields. The tests cover targetDepth
 * popping session layers and an unknown task reaching the error page. They also cover login when a
 * called task needs a role, the login action, and logout on a main task with a role. The last test
 * keeps the role in the HTTP session rather than in the carrybag.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TaskDispatcher's depth, call and login branches, through the running WebServlet.
 */
public class TaskDispatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TestServer server;

    @After
    public void stop() {
        server.close();
    }

    /**
     * The test's edit runs on the config after TestTasks.config has edited it.
     */
    void start(UnaryOperator<String> extraEdit) throws Exception {
        server = new TestServer(folder.getRoot(), c -> extraEdit.apply(TestTasks.config(c)));
    }

    /**
     * Posts the page's carrybag and sessionID fields plus the given name and value pairs, with no
     * control pressed, so no targetTask or actionID is sent unless one is given.
     */
    String post(String html, String... fields) throws Exception {
        Map<String, String> posted = TestServer.hiddenFields(html);
        for (int i = 0; i < fields.length; i += 2) {
            posted.put(fields[i], fields[i + 1]);
        }
        return server.post("/app", posted).body;
    }

    @Test
    public void targetDepthPopsLayersAndANonNumberKeepsThem() throws Exception {
        start(c -> c);
        // Opening the callee from caller gives a page that reports depth 2.
        String callee = server.submit(server.get("/app?targetTask=caller").body, "open");

        // A non-numeric targetDepth leaves the stack as it is, so the callee stays shown at depth
        // 2.
        String kept = post(callee, "targetDepth", "x");
        assertTrue(kept, kept.contains("<title>Callee</title>"));
        assertEquals("[2]", TestServer.values(kept, "depth").toString());

        // targetDepth 0 goes back to the bottom layer, which shows the main task's Profile page.
        String bottom = post(callee, "targetDepth", "0");
        assertTrue(bottom, bottom.contains("<title>Profile</title>"));
        assertEquals(0, TestServer.carrybag(bottom).getCurrentDepth());
    }

    @Test
    public void anUnknownTaskAnswersTheErrorPage() throws Exception {
        start(c -> c);

        String page = server.get("/app?targetTask=nope").body;

        assertEquals("[Task doesn't exist, id: nope]", TestServer.values(page, "localizedMessage").toString());
    }

    @Test
    public void callingATaskWithARoleLogsInAboveTheCaller() throws Exception {
        start(c -> c);
        String caller = server.get("/app?targetTask=caller").body;

        String login = server.submit(caller, "callSecure");
        assertTrue(login, login.contains("name=\"ok\" value=\"ok\""));
        // Filling the i.1:user field and pressing ok logs bob in and shows the secure task.
        String secure = server.submit(login, "ok", "i.1:user", "bob");

        assertEquals("[bob]", TestServer.values(secure, "user").toString());
        SessionStack stack = TestServer.carrybag(secure);
        // The secure task sits at depth 2 with caller still at depth 1.
        assertEquals(2, stack.getCurrentDepth());
        assertEquals("caller", stack.getSessionAtDepth(1).getValue(TaskDispatcher.TASK_NAME));
    }

    @Test
    public void theLoginActionLogsInTheNamedRoleOnly() throws Exception {
        start(c -> c);

        // A userRole that is not configured ends on the error page with this message.
        String unknown = server.get("/app?action=login&userRole=nobody").body;
        assertEquals("[Unknown userRoleId nobody for login action]",
                TestServer.values(unknown, "localizedMessage").toString());

        String login = server.get("/app?action=login&userRole=user").body;
        String main = server.submit(login, "ok", "i.1:user", "cy");
        assertTrue(main, main.contains("<title>Profile</title>"));
        // The logged-in user name is kept in the carrybag's global session.
        assertEquals("cy", TestServer.carrybag(main).getGlobalSession().getValue(UserRoles.USER_NAME));
    }

    @Test
    public void logoutOnAMainTaskWithARoleAsksForTheLoginAgain() throws Exception {
        // The main task is replaced by TestTasks$Secure with a user role, so the first request
        // already asks for the login.
        start(c -> c.replace("className=\"com.ixretia.example.MainTask\"",
                "className=\"com.ixretia.web.TestTasks$Secure\" userRole=\"user\""));
        String secure = server.submit(server.get("/app").body, "ok", "i.1:user", "eve");
        assertEquals("[eve]", TestServer.values(secure, "user").toString());

        String afterLogout = server.submit(secure, "logout");

        assertTrue(afterLogout, afterLogout.contains("name=\"ok\" value=\"ok\""));
        // After logout the login form shows again, at depth 0.
        assertEquals(0, TestServer.carrybag(afterLogout).getCurrentDepth());
    }

    @Test
    public void httpSessionTypeKeepsTheRoleInTheServerSession() throws Exception {
        // With the http session type, the role is not in the carrybag's global session. A repost
        // with the same sessionID still finds the user, while a different sessionID asks for the
        // login again.
        start(c -> c.replace("userRoleSessionType=\"global\"", "userRoleSessionType=\"http\""));
        String secure = server.submit(server.get("/app?targetTask=secure").body, "ok", "i.1:user", "dee");
        assertNull(TestServer.carrybag(secure).getGlobalSession().getValue(UserRoles.USER_ROLE));

        String again = post(secure);
        assertEquals("[dee]", TestServer.values(again, "user").toString());

        String otherSession = post(secure, "sessionID", "NO_SESSION");
        assertTrue(otherSession, otherSession.contains("name=\"ok\" value=\"ok\""));
    }
}
