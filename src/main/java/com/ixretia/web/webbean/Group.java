package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Container WebBean
 *
 *
 */
public class Group extends WebBeanImpl {

    /**
     *  constructor for the class
     */
    public Group(Context context) {
        // Adds no behaviour of its own; ErrorBean uses it to hold its value beans.
        super(context);
    }
}
