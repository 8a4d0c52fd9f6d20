/*
 * Writes a temporary services.xml, serves it from a RawServiceHost on a free port, and checks
 * three raw services over HTTP. FileGetService is checked for file answers, dates, 304, directory
 * redirects, index files and 404s. RedirectGetService is checked for its 302 answer, and
 * RawContextImpl for parameters, the LAF value and the browser type. ContextService keeps the last
 * context it built in a static field, so each test reads it after its request returns.
 */
package com.ixretia.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.garnetor.transport.Connection;
import org.ixretia.wasp.RawServiceHost;
import org.ixretia.wasp.webservice.RawService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileGetService, RedirectGetService and RawContextImpl on the raw-service stand-in host.
 */
public class RawServicesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    RawServiceHost host;
    String url;

    /** Builds a RawContextImpl over each request's connection and keeps it for the test. */
    public static class ContextService implements RawService {
        /**
         * Static, since services.xml names only the class. Each request overwrites last, so a test
         * reads it right after its own request.
         */
        static RawContextImpl last;
        /**
         * Set in start before the host runs, so contexts built during requests use the look and
         * feel read from the webapp's config.xml.
         */
        static LookAndFeel lookAndFeel;

        public void process(Connection connection) {
            last = new RawContextImpl(connection, null, new SessionStack(), null, lookAndFeel, null, null, null,
                    null, RawContextImpl.getBrowserType(connection));
            // The browser type is sent back as a response header, so the test can also check it
            // from the client side.
            last.addResponseHeader("X-Browser", last.getBrowserType());
        }
    }

    @Before
    public void start() throws Exception {
        File root = folder.getRoot();
        // docs is the file root, and secret.txt sits one level above it to check that a path
        // cannot leave the root.
        new File(root, "docs/sub").mkdirs();
        Files.write(new File(root, "docs/a.css").toPath(), "p { }".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "secret.txt").toPath(), "no".getBytes(StandardCharsets.UTF_8));
        File services = new File(root, "services.xml");
        // The /web/ service maps the docs folder with a.css as its index file, /old redirects to
        // new.html, and /context runs ContextService.
        Files.write(services.toPath(), ("<services>"
                + "<service path='/web/' className='com.ixretia.web.FileGetService' resourceRoot='.'>"
                + "<instance><fileGetServiceDocRoot documentRoot='docs' webRoot='/web/' indexFile='a.css'/></instance></service>"
                + "<service path='/old' className='com.ixretia.web.RedirectGetService' resourceRoot='.' redirectUrl='new.html'>"
                + "<instance/></service>"
                + "<service path='/context' className='" + ContextService.class.getName() + "' resourceRoot='.'/>"
                + "</services>").getBytes(StandardCharsets.UTF_8));
        ContextService.lookAndFeel = LookAndFeel.getInstance((Configuration) WebConfigurator.getInstance(
                "src/main/webapp", "config.xml", Configuration.class).getConfiguration());
        // Port 0 lets the host pick a free port, which is read back to build the base url.
        host = new RawServiceHost(services, 0);
        url = "http://localhost:" + host.getPort();
    }

    @After
    public void stop() {
        host.stop();
    }

    TestServer.Response get(String path, String... headers) throws Exception {
        return TestServer.request(url + path, null, null, headers);
    }

    @Test
    public void fileGetServiceAnswersAFileWithItsTypeAndDate() throws Exception {
        TestServer.Response r = get("/web/a.css");

        assertEquals(200, r.status);
        assertEquals("p { }", r.body);
        assertEquals("text/css", r.header("Content-Type"));
        // Last-Modified carries whole seconds only, so the file time is cut to seconds before
        // comparing.
        long modified = new File(folder.getRoot(), "docs/a.css").lastModified() / 1000 * 1000;
        assertEquals(modified, r.connection.getHeaderFieldDate("Last-Modified", 0));
    }

    @Test
    public void fileGetServiceAnswers304UnlessTheFileIsNewer() throws Exception {
        String lastModified = get("/web/a.css").header("Last-Modified");
        assertEquals(304, get("/web/a.css", "If-Modified-Since", lastModified).status);

        // An If-Modified-Since date older than the file gets the full 200 answer.
        assertEquals(200, get("/web/a.css", "If-Modified-Since", "Mon, 06 May 1999 01:01:01 GMT").status);
    }

    @Test
    public void fileGetServiceRedirectsADirectoryToItsSlashForm() throws Exception {
        TestServer.Response r = get("/web/sub");

        assertEquals(302, r.status);
        assertEquals(url + "/web/sub/", r.header("Location"));

        String page = get("/web/sub?a=1&b=2").body;
        // The directory page's link is expected to escape the ampersand and to put the slash after
        // the query string.
        assertTrue(page, page.contains("<a href=\"" + url + "/web/sub?a=1&amp;b=2/\">"));
    }

    @Test
    public void fileGetServiceAnswersADirectoryWithTheConfiguredIndexFile() throws Exception {
        assertEquals("p { }", get("/web/").body);
    }

    @Test
    public void fileGetServiceAnswers404ForAMissingFileAndOutsideTheRoot() throws Exception {
        assertEquals(404, get("/web/b.css").status);
        // A path with .. that leads outside docs gets 404, the same as a missing file.
        assertEquals(404, get("/web/../secret.txt").status);
    }

    @Test
    public void redirectGetServiceAnswers302BelowTheRequestedPath() throws Exception {
        TestServer.Response r = get("/old/page");

        assertEquals(302, r.status);
        assertEquals("/old/page/new.html", r.header("Location"));
    }

    @Test
    public void rawContextReadsTheRequestAndSetsAResponseHeader() throws Exception {
        // The repeated a gives two values, %20 decodes to a space, and LAF=0 reaches the global
        // session. The Gecko User-Agent yields browser type gecko.
        TestServer.Response r = get("/context?a=1&a=2&b=x%20y&LAF=0", "User-Agent", "Mozilla/5.0 (X11) Gecko/20100101");

        RawContextImpl context = ContextService.last;
        assertArrayEquals(new String[] {"1", "2"}, (String[]) context.getParams().getParameterAsObject("a"));
        assertEquals("x y", context.getParams().getParameter("b"));
        assertEquals("0", context.getGlobalSession().getValue("LAF"));
        assertEquals(0, context.getLAF());
        assertEquals("gecko", r.header("X-Browser"));
    }

    @Test
    public void rawContextWithoutLafParameterKeepsTheDefault() throws Exception {
        get("/context", "User-Agent", "Mozilla/4.78 [en] (X11)");

        // Without a LAF parameter the look and feel stays at 2, and a Mozilla/4 agent is typed
        // nn4.
        assertEquals(2, ContextService.last.getLAF());
        assertEquals("nn4", ContextService.last.getBrowserType());
        assertNull(ContextService.last.getParams().getParameter("a"));

        get("/context?LAF=x");
        // A non-numeric LAF is ignored and the value stays at 2.
        assertEquals(2, ContextService.last.getLAF());
    }
}
