/*
 * Signals that a web bean could not be built or initialized, such as a pattern bean that cannot be
 * cloned, and can wrap the cause.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.WebException;

public class InitializationException extends WebException {

    public InitializationException() {
    }

    public InitializationException(String s) {
	super(s);
    }

    public InitializationException(Throwable nested) {
	super(nested);
    }

    public InitializationException(String s, Throwable nested) {
	super(s, nested);
    }
}
