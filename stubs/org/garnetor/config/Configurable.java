// Stand-in for the maker's configuration API (org.garnetor.config), which no registry serves.
package org.garnetor.config;

/**
 * One configuration entry; narrow gives a typed view of it through a configuration interface.
 */
public interface Configurable {

    String getName();

    Configurable getParent();

    Object narrow(Class configurationInterface);
}
