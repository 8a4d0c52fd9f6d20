package com.ixretia.web.util;

import com.ixretia.web.WebException;

import java.lang.reflect.InvocationTargetException;

/**
 * Exception indicating problem with settings some object to some property.
 * 
 */
public class PropertyAccessException extends WebException {
    
    public PropertyAccessException() { 
        super(); 
    }

    public PropertyAccessException(String message) {
        super(message);
    }
 
    public PropertyAccessException(Throwable cause) {
        super(cause);
    }
 
    public PropertyAccessException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor to creates this exception with InvocationTargetException param.
     * Message of super class will be filled with message of 'target exception'
     * obtained from InvocationTargetException.
     * 
     * @param ite exception to be wrapped
     */
    public PropertyAccessException(InvocationTargetException ite) { 
        // Only the text of the target exception is kept, meaning its toString with class name and
        // message. Neither exception is stored as the cause.
        super(ite.getTargetException().toString());
    }

}
