/*
 * Signals a failure while reading request data into webbeans; each constructor passes its message
 * and cause straight to WebException.
 */
package com.ixretia.web.parser;

import com.ixretia.web.WebException;

public class ParseException extends WebException {
	public ParseException(){
		super();
	}
	public ParseException(String s){
		super(s);
	}
	public ParseException(Throwable nested){
		super(nested);
	}
	public ParseException(String s, Throwable nested){
		super(s, nested);
	}
}
