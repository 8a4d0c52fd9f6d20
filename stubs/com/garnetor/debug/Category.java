// Stand-in for the maker's logging library (com.garnetor.debug), which no registry serves.
// It hands every message on to java.util.logging.
package com.garnetor.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Passes each message to a java.util.logging Logger of the same name: debug at FINE, info at INFO,
 * error at SEVERE.
 */
public class Category {

    private final Logger logger;

    private Category(String name) {
        logger = Logger.getLogger(name);
    }

    public static Category getCategory(String name) {
        return new Category(name);
    }

    public void debug(Object message) {
        logger.log(Level.FINE, String.valueOf(message));
    }

    public void debug(Object message, Throwable t) {
        logger.log(Level.FINE, String.valueOf(message), t);
    }

    public void info(Object message) {
        logger.log(Level.INFO, String.valueOf(message));
    }

    public void error(Object message) {
        logger.log(Level.SEVERE, String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(message), t);
    }
}
