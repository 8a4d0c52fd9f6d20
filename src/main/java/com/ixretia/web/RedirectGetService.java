/*
 * Answers every request with a 302 redirect to a configured relative URL under the request's own
 * path. init reads that URL from the parent of the service's configurable and builds a small HTML
 * body linking to it once. process then only sets the status, content type and Location header and
 * writes the prepared bytes, so it relies on init having run first.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

public class RedirectGetService implements RawService, Initializable {
    static Category cat = Category.getCategory("com.ixretia.web.RedirectGetService");

    private String redirectUrl = null;
    private byte[] redirectBytes = null;


    public void process(Connection connection) {
        OutputMessage out = connection.getOutputMessage();

        String getUri = connection.getURI().getPath();
        // With a context path, the Location starts with the context path followed by the path;
        // otherwise it starts with the path alone.
        if (connection.getURI().getContextPath() != null) {
            getUri = connection.getURI().getContextPath() + connection.getURI().getPath();
        }

        try {
            // The trailing slash makes the configured URL a child of the current path, e.g. "/app"
            // + "/svc" with "index.html" gives "/app/svc/index.html".
            if (!getUri.endsWith("/")) {
                getUri += "/";
            }

            out.setStatusCode(302);
            out.setContentType("text/html");
            out.setStringHeader("Location", getUri + redirectUrl);
            out.write(redirectBytes);
            out.flush();



        } catch (IOException e) {
            // IO failures are logged and not rethrown, so the caller sees normal completion.
            cat.error("IO error occured " + e.getMessage(), e);
        }

    }

    public void init(ServiceInstance container) {
        Configurable configurable = container.getConfigurable().getParent();
        RedirectGetServiceConfig config = (RedirectGetServiceConfig) configurable.narrow(RedirectGetServiceConfig.class);
        redirectUrl = config.getRedirectUrl();
        if (redirectUrl == null) {
            throw new RuntimeException("Unable to read redirect URL from configuration");
        }
        StringBuffer redirectBody = new StringBuffer();
        redirectBody.append("<html><body>");
        redirectBody.append("Redirected to <a href='").append(redirectUrl).append("'>").append(redirectUrl).append("</a>.");
        redirectBody.append("</body></html>");
        // getBytes() with no argument encodes with the platform default charset.
        redirectBytes = redirectBody.toString().getBytes();
    }

    public void destroy() {
    }

    public interface RedirectGetServiceConfig
    {
        String getRedirectUrl();
    }

}
