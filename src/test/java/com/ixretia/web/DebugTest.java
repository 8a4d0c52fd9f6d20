/*
 * Runs the web program with debug output switched on in config.xml and checks what it adds. This
 * includes a stack and bean dump inside the page, a timing footer, an output.xml under WEB-INF,
 * and a properties template of the beans shown. A third test runs without debug and checks that an
 * edited stylesheet is picked up only after a clear-stylesheet-cache request.
 */
package com.ixretia.web;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The debug settings, the stylesheet cache and the bundle template of the beans shown.
 */
public class DebugTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TestServer server;

    /**
     * Each test assigns server itself, and this method stops it after every test.
     */
    @After
    public void stop() {
        server.close();
    }

    void startWithDebug() throws Exception {
        // The replace works only if the copied config.xml carries the three debug attributes in
        // exactly this order and spacing; otherwise the config is left unchanged.
        server = new TestServer(folder.getRoot(), c -> c.replace(
                "display=\"false\" displayTimeInfo=\"false\" writeOutputXML=\"false\"",
                "display=\"true\" displayTimeInfo=\"true\" writeOutputXML=\"true\""));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void debugAddsTheDumpTheOutputXmlAndTheTiming() throws Exception {
        startWithDebug();

        String page = server.get("/app").body;

        assertTrue(page, page.contains("<pre class=\"debug\">\nStack depth:0\n-------0---------\n"));
        assertTrue(page, page.contains("\n  taskName = main\n"));
        assertTrue(page, page.contains("\nBeans tree\ni:  com.ixretia.web.webbean.Page"));
        assertTrue(page, page.contains("RB Label       Key:main.save_L"));
        assertTrue(page, page.contains("</html>\n<hr><center><font size='-1' color='gray'>Total generation time "));
        String xml = read(new File(server.webapp, "WEB-INF/output.xml"));
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wf:page xmlns:wf=\"http://ixretia.com/webframework\"><wf:task taskId=\"main\""));
    }

    @Test
    public void writePropertyDebugWritesTheTemplateOfThePrintedBeans() throws Exception {
        startWithDebug();
        // A page request comes first, so the bundle property generator has beans of the main task
        // to write.
        server.get("/app");
        File template = folder.newFile("template.properties");

        // resourceBundle is a static field of WebServlet, so this reads the generator of the
        // servlet running in the same JVM.
        WebServlet.resourceBundle.getBundlePropertyGenerator().writePropertyDebug(template.getPath());

        String text = read(template);
        assertTrue(text, text.startsWith("#### --------------------------------------------------\n#### main\n"));
        assertTrue(text, text.contains("\n## Age(Input)\n# main.age_C=\n# main.age_H=\n# main.age_D=\n"));
        assertTrue(text, text.contains("\n## Save(Control)\n# main.save_C=\n# main.save_H=\n# main.save_D=\n# main.save_L=\n"));
    }

    @Test
    public void clearStylesheetCacheClearsItWhenInitAllows() throws Exception {
        server = new TestServer(folder.getRoot(), c -> c);
        assertTrue(server.get("/app").body.contains("<h1>Profile</h1>"));
        File stylesheet = new File(server.webapp, "page.xsl");
        // The stylesheet on disk is rewritten with h2 in place of h1. The next plain request still
        // shows h1, so the cached stylesheet is used until the parameter clears it.
        Files.write(stylesheet.toPath(), read(stylesheet).replace("<h1>", "<h2>").replace("</h1>", "</h2>").getBytes(StandardCharsets.UTF_8));

        assertTrue(server.get("/app").body.contains("<h1>Profile</h1>"));
        assertTrue(server.get("/app?clear-stylesheet-cache=yes").body.contains("<h2>Profile</h2>"));
    }
}
