package com.ixretia.web.config;

import com.ixretia.web.WebException;

/**
 * ConfigurationException
 */
public class ConfigurationException extends WebException {
    /**
     * Constructor
     */
    public ConfigurationException() {
    }

    /**
     * Constructor
     *
     * @param message String
     */
    public ConfigurationException(String message) {
        super(message);
    }

    /**
     * Contructor
     *
     * @param nested Throwable
     */
    public ConfigurationException(Throwable nested) {
        // Has no message of its own; only the cause is passed on to WebException.
        super(nested);
    }

    /**
     * Contructor
     *
     * @param message java.lang.String
     * @param ex      java.lang.Throwable
     */
    public ConfigurationException(String message, Throwable ex) {
        // WebConfigurator.init uses this form to wrap any exception from the full init, keeping
        // the cause.
        super(message, ex);
    }
}
