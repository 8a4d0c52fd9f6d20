// Stand-in for the WASP server's web service API (org.ixretia.wasp.webservice), which no registry serves.
package org.ixretia.wasp.webservice;

/** A service that the server initializes with its instance before the first request. */
public interface Initializable {

    void init(ServiceInstance serviceInstance);

    void destroy();
}
