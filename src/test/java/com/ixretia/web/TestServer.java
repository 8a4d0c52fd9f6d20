package com.ixretia.web;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.ixretia.web.util.SerializationHelper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web program in an embedded Jetty on a free port of 127.0.0.1, serving a copy of
 * src/main/webapp whose config.xml the test may edit, and a browser's side of it: the page's
 * hidden fields posted back as fnc.js's submitPage posts them.
 */
public class TestServer implements Closeable {

    public final File webapp;
    private final Server server;
    private final String url;

    public TestServer(File dir, UnaryOperator<String> configEdit) throws Exception {
        webapp = dir;
        Path source = Paths.get("src/main/webapp");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = dir.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        File config = new File(dir, "config.xml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), configEdit.apply(text).getBytes(StandardCharsets.UTF_8));

        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext context = new WebAppContext();
        context.setResourceBase(dir.getPath());
        context.setContextPath("/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Adds task elements to the task dispatcher of config.xml. */
    public static UnaryOperator<String> tasks(String tasksXml) {
        return c -> c.replace("</taskDispatcher>", tasksXml + "</taskDispatcher>");
    }

    public void close() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Response {
        public int status;
        public String body;
        public byte[] bytes;
        public HttpURLConnection connection;

        public String header(String name) {
            return connection.getHeaderField(name);
        }
    }

    public Response get(String path) throws Exception {
        return send(path, null, null);
    }

    /** Posts the fields, then the extra names and values, which may repeat a name. */
    public Response post(String path, Map<String, String> fields, String... extra) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
        }
        for (int i = 0; i < extra.length; i += 2) {
            body.append('&').append(URLEncoder.encode(extra[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(extra[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public Response send(String path, String contentType, byte[] body) throws Exception {
        return request(url + path, contentType, body);
    }

    /** Sends a request with the given header names and values; a null body makes it a GET. */
    public static Response request(String url, String contentType, byte[] body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        Response r = new Response();
        r.connection = c;
        r.status = c.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
        }
        r.bytes = bytes.toByteArray();
        r.body = new String(r.bytes, StandardCharsets.UTF_8);
        return r;
    }

    /** Presses the control of that name or label on the page and answers the next page. */
    public String submit(String html, String controlName, String... fieldValues) throws Exception {
        return post("/app", press(html, controlName, fieldValues)).body;
    }

    /** The texts of the values of that name, in page order. */
    public static List<String> values(String html, String name) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<span class=\"val\" id=\"" + name + "\">([^<]*)</span>").matcher(html);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** The session stack that the page's carrybag fields hold. */
    public static SessionStack carrybag(String html) throws Exception {
        return SerializationHelper.deserializeSessionStack(hiddenFields(html).entrySet().stream()
                .filter(f -> f.getKey().startsWith("carrybag")).map(f -> f.getValue()).toArray());
    }

    /** The hidden fields of the page's form that carry the session: carrybag0..n and sessionID. */
    public static Map<String, String> hiddenFields(String html) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("name=\"((?:carrybag\\d+)|sessionID)\"/? value=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    /** The arguments of the submitPage call that the onclick of the control of that name or label makes. */
    public static String[] submitArgs(String html, String controlName) {
        String key = Pattern.quote(controlName);
        Matcher m = Pattern.compile("(?:name=\"" + key + "\" value=\"[^\"]*\"|name=\"[^\"]*\" value=\"" + key
                + "\") onclick=\"submitPage\\('form','([^']*)','([^']*)',(-?\\d+)\\)").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no control " + controlName + " in " + html);
        }
        return new String[] {m.group(1), m.group(2), m.group(3)};
    }

    /** What submitPage posts when the control of that name or label is pressed, with the given field values. */
    public static Map<String, String> press(String html, String controlName, String... fieldValues) {
        String[] args = submitArgs(html, controlName);
        Map<String, String> fields = hiddenFields(html);
        fields.put("targetTask", args[0]);
        fields.put("actionID", args[1]);
        fields.put("targetDepth", args[2]);
        for (int i = 0; i < fieldValues.length; i += 2) {
            fields.put(fieldValues[i], fieldValues[i + 1]);
        }
        return fields;
    }
}
