// Stand-in for the WASP server, which can't be had: a plain host that lets the project's raw
// services run. It serves HTTP on this machine's loopback address with the JDK's
// com.sun.net.httpserver, reads a services file through the XMLConfigurator stand-in, initializes
// each service with its instance and hands it every request under its path.
package org.ixretia.wasp;

import com.garnetor.config.xml.XMLConfigurator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.IPersistentConfiguration;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

public class RawServiceHost {

    /** A service element of the services file; its instance child is the instance configuration. */
    public interface ServiceConfig {
        String getPath();

        String getClassName();

        /** The folder of the service's resources, relative to the services file. */
        String getResourceRoot();

        Configurable getInstance();
    }

    private final HttpServer server;
    private final List services = new ArrayList();

    public RawServiceHost(File servicesFile, int port) throws Exception {
        File dir = servicesFile.getAbsoluteFile().getParentFile();
        Map parameters = new HashMap();
        parameters.put("wasp.location", dir.getPath());
        parameters.put("wasp.config.location", servicesFile.getName());
        XMLConfigurator configurator = new XMLConfigurator();
        configurator.init(parameters);
        Context.setInstance(IPersistentConfiguration.class.getName(), new IPersistentConfiguration() {
            public Configurable getServiceInstanceConfiguration(ServiceInstance serviceInstance) {
                return serviceInstance.getConfigurable();
            }
        });

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Configurable[] entries = configurator.getTopEntries("service");
        for (int i = 0; i < entries.length; i++) {
            ServiceConfig config = (ServiceConfig) entries[i].narrow(ServiceConfig.class);
            final RawService service = (RawService) Class.forName(config.getClassName()).newInstance();
            if (service instanceof Initializable) {
                File resourceRoot = new File(dir, config.getResourceRoot()).getCanonicalFile();
                ((Initializable) service).init(new ServiceInstance(config.getInstance(), resourceRoot));
            }
            services.add(service);
            server.createContext(config.getPath(), exchange -> {
                Connection connection = new Connection(exchange);
                service.process(connection);
                connection.getOutputMessage().send();
            });
        }
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i) instanceof Initializable) {
                ((Initializable) services.get(i)).destroy();
            }
        }
    }

    /** Arguments: the services file, and the port (8081 when not given). */
    public static void main(String[] args) throws Exception {
        RawServiceHost host = new RawServiceHost(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Raw services on http://localhost:" + host.getPort() + "/");
    }
}
