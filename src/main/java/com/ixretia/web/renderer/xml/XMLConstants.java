package com.ixretia.web.renderer.xml;

/**
 * Used to keep together Web Framework XML constants
 */
public class XMLConstants {

    /**
     * Web Framework namespace
     */
    public static final String NAMESPACE = "http://ixretia.com/webframework";
    /**
     * Prefix paired with NAMESPACE for elements written by the Web Framework renderers.
     */
    public static final String NAMESPACE_PREFIX = "xf";

}
