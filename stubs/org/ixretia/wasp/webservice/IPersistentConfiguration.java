// Stand-in for the WASP server's web service API (org.ixretia.wasp.webservice), which no registry serves.
package org.ixretia.wasp.webservice;

import org.garnetor.config.Configurable;

/** The server's store of service instance configurations. */
public interface IPersistentConfiguration {

    Configurable getServiceInstanceConfiguration(ServiceInstance serviceInstance);
}
