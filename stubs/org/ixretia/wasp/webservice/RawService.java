// Stand-in for the WASP server's web service API (org.ixretia.wasp.webservice), which no registry serves.
package org.ixretia.wasp.webservice;

import org.garnetor.transport.Connection;

/** A service that answers each request on its raw connection. */
public interface RawService {

    void process(Connection connection);
}
