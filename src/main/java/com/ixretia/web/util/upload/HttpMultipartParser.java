/*
 * Splits a multipart/form-data body, held wholly in memory, into parts. The constructor takes the
 * boundary from the content type, reads the body behind an added CRLF, and stops once the body
 * passes maxPostSize. It then sets pos just after the first delimiter. Each readNextPart call
 * reads one part's headers and content up to the next delimiter and moves pos past it. The
 * sequence ends at a closing "--" after a delimiter, or at once after an overflow.
 */
package com.ixretia.web.util.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the parts of a multipart/form-data request body. The boundary is taken from the
 * request's content type. A body over maxPostSize is not parsed: no part is returned and
 * isMaxSizeExceded reports it.
 */
public class HttpMultipartParser implements MultipartParser {

    /**
     * The name attribute must follow a semicolon or whitespace, so the "name=" inside "filename="
     * is not matched.
     */
    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)[;\\s]filename=\"([^\"]*)\"");

    private byte[] body;
    /** CRLF, "--" and the boundary; the body is read with a leading CRLF so that the first
     * delimiter matches too. */
    private byte[] delimiter;
    /** Position just after the last delimiter read, or -1 when there is none. */
    private int pos;
    private boolean maxSizeExceded = false;

    public HttpMultipartParser(HttpServletRequest request, int maxPostSize) throws IOException {
        String type = request.getContentType();
        // A missing content type, or one without a boundary parameter, is refused before any of
        // the body is read.
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new IOException("No multipart boundary in content type " + type);
        }
        String boundary = type.substring(b + "boundary=".length());
        if (boundary.indexOf(';') >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        boundary = boundary.trim();
        // Quotes around the boundary are stripped, and the length check keeps a lone quote
        // character from reaching substring(1, 0).
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('\r');
        out.write('\n');
        InputStream in = request.getInputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            // The two added bytes are not counted, and reading stops at the first buffer that
            // takes the body past the limit. For example, with maxPostSize 10000, reads of 8192
            // and then 8192 bytes give 16384, which is over the limit, so the loop stops with that
            // buffer kept.
            if (out.size() - 2 > maxPostSize) {
                maxSizeExceded = true;
                break;
            }
        }
        body = out.toByteArray();
        // On overflow pos is -1, so readNextPart returns null on its first call.
        pos = maxSizeExceded ? -1 : indexOf(delimiter, 0);
        if (pos >= 0) {
            pos += delimiter.length;
        }
    }

    /**
     * Returns the next part, or null after the last one.
     */
    public Part readNextPart() throws IOException {
        // "--" after a delimiter closes the body
        if (pos < 0 || pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
            return null;
        }
        // Skips the CRLF that ends the delimiter line.
        int headersStart = pos + 2;
        int headersEnd = indexOf(new byte[] {'\r', '\n', '\r', '\n'}, headersStart);
        if (headersEnd < 0) {
            throw new IOException("Malformed multipart body: part headers don't end");
        }
        // The content runs from after the blank line up to the CRLF that opens the next delimiter,
        // so that CRLF is left out of the content.
        int next = indexOf(delimiter, headersEnd + 4);
        if (next < 0) {
            throw new IOException("Malformed multipart body: part doesn't end");
        }
        // Header text is decoded as UTF-8, while the content is kept as raw bytes.
        String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
        byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
        pos = next + delimiter.length;

        String name = null;
        String fileName = null;
        String[] lines = headers.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            // Only Content-Disposition lines are read, and a part with no filename attribute keeps
            // a null fileName.
            if (lines[i].toLowerCase().startsWith("content-disposition:")) {
                Matcher m = NAME.matcher(lines[i]);
                if (m.find()) {
                    name = m.group(1);
                }
                m = FILENAME.matcher(lines[i]);
                if (m.find()) {
                    fileName = m.group(1);
                }
            }
        }
        return new Part(name, fileName, content);
    }

    public boolean isMaxSizeExceded() {
        return maxSizeExceded;
    }

    /**
     * Runs a plain byte-by-byte search starting at from, and returns -1 when the pattern no longer
     * fits in the remaining bytes.
     */
    private int indexOf(byte[] pattern, int from) {
        for (int i = from; i <= body.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && body[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
