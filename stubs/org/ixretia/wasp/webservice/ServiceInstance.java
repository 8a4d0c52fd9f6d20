// Stand-in for the WASP server's web service API (org.ixretia.wasp.webservice), which no registry serves.
package org.ixretia.wasp.webservice;

import java.io.File;

import org.garnetor.config.Configurable;

/** One deployed service: its instance configuration and the folder its resources lie in. */
public class ServiceInstance {

    private final Configurable configurable;
    private final File resourceRoot;

    public ServiceInstance(Configurable configurable, File resourceRoot) {
        this.configurable = configurable;
        this.resourceRoot = resourceRoot;
    }

    public Configurable getConfigurable() {
        return configurable;
    }

    /** The resource as a file: URL below the resource root. */
    public String getResource(String path) {
        return new File(resourceRoot, path).toURI().toString();
    }

    public Context getContext() {
        return new Context();
    }

    /** The context the service instance runs in. */
    public class Context {
        public ServiceInstance getServiceInstance() {
            return ServiceInstance.this;
        }
    }
}
