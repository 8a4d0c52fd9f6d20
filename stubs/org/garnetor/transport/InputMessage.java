// Stand-in for the maker's transport API (org.garnetor.transport), which no registry serves.
// The request headers of an HTTP exchange.
package org.garnetor.transport;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class InputMessage {

    private final HttpExchange exchange;

    InputMessage(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public String getStringHeader(String name) throws IOException {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * @return the HTTP date in milliseconds, or -1 when the header is absent
     */
    public long getDateHeader(String name) throws IOException {
        String value = getStringHeader(name);
        if (value == null) {
            return -1;
        }
        try {
            return ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new IOException("Bad date in header " + name + ": " + value);
        }
    }
}
