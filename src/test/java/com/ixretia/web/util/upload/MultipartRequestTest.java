/*
 * Parses a fixed multipart/form-data body with HttpMultipartParser and reads the result through
 * MultipartRequest. Plain parts become parameters, a repeated name gives several values, and a
 * file part is saved into an upload directory. The request is a proxy that answers only the
 * content type, the input stream and the content length, so no servlet container is needed. A
 * second test sets the limit below the body's size and checks that the parser reports the overflow
 * and yields no parameters.
 */
package com.ixretia.web.util.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipartRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The boundary is XyZ, so the line --not a boundary must stay in the file's content. The file
     * name carries a Windows path, of which only a.txt is kept, and the part named none has an
     * empty file name.
     */
    static final String BODY = "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"carrybag0\"\r\n\r\n"
            + "abc\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"tag\"\r\n\r\n"
            + "one\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"tag\"\r\n\r\n"
            + "two\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"i.1:doc\"; filename=\"C:\\docs\\a.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\n"
            + "line1\r\n--not a boundary\r\n"
            + "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"none\"; filename=\"\"\r\n\r\n"
            + "\r\n"
            + "--XyZ--\r\n";

    /** A request whose only parts are its content type and body. */
    static HttpServletRequest request(final String contentType, final byte[] body) {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        final ServletInputStream stream = new ServletInputStream() {
            public int read() { return in.read(); }
            // isFinished turns true once the byte array has been read to its end.
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener l) { }
        };
        // Any method other than the three named ones returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(MultipartRequestTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getContentType") ? contentType
                        : method.getName().equals("getInputStream") ? stream
                        : method.getName().equals("getContentLength") ? body.length : null);
    }

    @Test
    public void partsBecomeParametersAndSavedFiles() throws Exception {
        File dir = new File(folder.getRoot(), "upload");
        HttpMultipartParser parser = new HttpMultipartParser(
                request("multipart/form-data; boundary=XyZ", BODY.getBytes("ISO-8859-1")), 10000);
        MultipartRequest mp = new MultipartRequest(parser, dir.getPath(), 10000);

        assertFalse(parser.isMaxSizeExceded());
        assertEquals("abc", mp.getParameter("carrybag0"));
        assertArrayEquals(new String[] {"one", "two"}, mp.getParameterValues("tag"));
        File file = mp.getFile("i.1:doc");
        assertEquals(new File(dir, "a.txt"), file);
        // The CRLF before the next boundary belongs to the delimiter, so the file ends at boundary
        // without a trailing line break.
        assertEquals("line1\r\n--not a boundary", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
        // A part with an empty file name gives no file.
        assertNull(mp.getFile("none"));
        // A file part is not also returned as a parameter.
        assertNull(mp.getParameter("i.1:doc"));
    }

    @Test
    public void bodyOverMaxPostSizeIsReported() throws Exception {
        HttpMultipartParser parser = new HttpMultipartParser(
                request("multipart/form-data; boundary=XyZ", BODY.getBytes("ISO-8859-1")), 20);
        MultipartRequest mp = new MultipartRequest(parser, folder.getRoot().getPath(), 20);

        assertTrue(parser.isMaxSizeExceded());
        // Once over the limit, not even the first part, carrybag0, is available as a parameter.
        assertNull(mp.getParameter("carrybag0"));
    }
}
