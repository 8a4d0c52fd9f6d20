// Stand-in for the WASP server's registry of its components (org.garnetor.wasp), which no registry serves.
package org.garnetor.wasp;

import java.util.HashMap;
import java.util.Map;

public class Context {

    private static final Map instances = new HashMap();

    /** Gives the component the server registered under the name, or null. */
    public static synchronized Object getInstance(String name) {
        return instances.get(name);
    }

    public static synchronized void setInstance(String name, Object instance) {
        instances.put(name, instance);
    }
}
