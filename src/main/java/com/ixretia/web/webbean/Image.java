/*
 * Holds an image source string; it adds only a src property to the base web bean.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

public class Image extends WebBeanImpl implements Cloneable {

    private String src;

    public Image(Context context) {
	super(context);
    }

    public String getSrc() {
	return src;
    }

    public void setSrc(String src) {
	this.src = src;
    }
}
