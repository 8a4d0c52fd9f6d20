// Stand-in for the maker's transport API (org.garnetor.transport), which no registry serves.
// The response of an HTTP exchange: the body is collected and sent with its status and headers by send().
package org.garnetor.transport;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class OutputMessage extends OutputStream {

    private final HttpExchange exchange;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private int statusCode = 200;

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    OutputMessage(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContentType(String contentType) {
        setStringHeader("Content-Type", contentType);
    }

    public void setStringHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void setDateHeader(String name, long date) {
        setStringHeader(name, HTTP_DATE.format(Instant.ofEpochMilli(date).atOffset(ZoneOffset.UTC)));
    }

    public void write(int b) {
        body.write(b);
    }

    public void write(byte[] b, int off, int len) {
        body.write(b, off, len);
    }

    /** Sends the status, the headers and the collected body, and ends the exchange. */
    public void send() throws IOException {
        byte[] bytes = body.toByteArray();
        exchange.sendResponseHeaders(statusCode, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
