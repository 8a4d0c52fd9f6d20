// Stand-in for the maker's transport API (org.garnetor.transport), which no registry serves.
// The request URI of an HTTP exchange, with its query parameters.
package org.garnetor.transport;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class URI {

    private final String path;
    private final String externalForm;
    /** Parameter name to the List of its values, in query order. */
    private final Map parameters = new LinkedHashMap();

    URI(HttpExchange exchange) {
        java.net.URI uri = exchange.getRequestURI();
        path = uri.getPath();
        String query = uri.getRawQuery();
        externalForm = "http://" + exchange.getRequestHeaders().getFirst("Host") + uri.getRawPath()
                + (query == null ? "" : "?" + query);
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                String name = decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq));
                List values = (List) parameters.get(name);
                if (values == null) {
                    values = new ArrayList();
                    parameters.put(name, values);
                }
                values.add(eq < 0 ? "" : decode(pairs[i].substring(eq + 1)));
            }
        }
    }

    /** Decoded byte for byte, as a servlet container does for a request without a charset. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPath() {
        return path;
    }

    /** The host serves every service at the server root. */
    public String getContextPath() {
        return "";
    }

    public String toExternalForm() {
        return externalForm;
    }

    public String getParameter(String name) {
        List values = (List) parameters.get(name);
        return values == null ? null : (String) values.get(0);
    }

    public String[] getParameters(String name) {
        List values = (List) parameters.get(name);
        return values == null ? null : (String[]) values.toArray(new String[0]);
    }

    public Set getParameterNames() {
        return parameters.keySet();
    }
}
