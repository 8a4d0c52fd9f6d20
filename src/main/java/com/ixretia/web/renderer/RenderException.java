/*
 * Signals a failure while writing a webbean to a Sink; each constructor forwards its message and
 * cause to WebException.
 */
package com.ixretia.web.renderer;

import com.ixretia.web.WebException;

public class RenderException extends WebException {
	public RenderException(){
		super();
	}
	public RenderException(String s){
		super(s);
	}
	public RenderException(Throwable nested){
		super(nested);
	}
	public RenderException(String s, Throwable nested){
		super(s, nested);
	}
}
