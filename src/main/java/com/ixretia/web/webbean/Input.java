/*
 * A value bean that is flagged as parseable from construction.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

public class Input extends WebBeanValue {

    public Input(Context context) {
	super(context);
	setParseAble(true);
    }
}
