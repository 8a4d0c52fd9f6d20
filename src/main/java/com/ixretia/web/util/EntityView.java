package com.ixretia.web.util;

/**
 * Interface hooks
 *
 */
public interface EntityView {

    /** 
     * This method is called once entity AMS is filled with values
     * just before redering to JSP.
     *
     * @param form AMS of bean
     */
    void initialize(Object form);
}
