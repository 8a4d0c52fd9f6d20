// Stand-in for the maker's transport API (org.garnetor.transport), which no registry serves.
// A connection is one HTTP exchange of the JDK's com.sun.net.httpserver.
package org.garnetor.transport;

import com.sun.net.httpserver.HttpExchange;

public class Connection {

    private final URI uri;
    private final InputMessage inputMessage;
    private final OutputMessage outputMessage;

    public Connection(HttpExchange exchange) {
        uri = new URI(exchange);
        inputMessage = new InputMessage(exchange);
        outputMessage = new OutputMessage(exchange);
    }

    public URI getURI() {
        return uri;
    }

    public InputMessage getInputMessage() {
        return inputMessage;
    }

    public OutputMessage getOutputMessage() {
        return outputMessage;
    }
}
