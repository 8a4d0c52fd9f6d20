/*
 * Produces random 19-character string ids from a secure random source, using one shared instance
 * that is created when the class loads.
 */
package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Unique ID generator.
 *
 */
public class IDGenerator {

    static Category cat = Category.getCategory(IDGenerator.class.getName());
    private static IDGenerator singleton = null;

    private SecureRandom random = null;

    static {
        singleton = new IDGenerator();
    }

    /**
     * Return for instance of ID generator.
     * Singleton pattern.
     */
    public static IDGenerator getSingleton() {
        return singleton;
    }

    public static String nextId() {
        return getSingleton().next();
    }


    /**
     * Return next unique id.
     */
    public String next()   {
    
        // The random source is created on the first call to next().
        if (random == null) {
            random = new SecureRandom();
        }
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);

        String next;
        try {
            // In standard Base64, 20 bytes encode to 28 characters with the last one as padding,
            // so all of the 19 characters kept come from random bits.
            next = new String(Base64.encode(bytes, false), "US-ASCII").substring(0, 19);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support US-ASCII, so this branch is not expected to
            // run.
            throw new RuntimeWrappedException(e);
        }

        return next;
    }
}
