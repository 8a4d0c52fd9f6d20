// Stand-in for the maker's configuration API (org.garnetor.config), which no registry serves.
package org.garnetor.config;

import java.util.Map;

public interface IConfigurator {

    void init(Map parameters);

    Configurable getConfigurable(String type, String name);

    Configurable[] getTopEntries(String type);

    void flush();
}
