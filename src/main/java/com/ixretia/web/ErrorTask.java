/*
 * Callback that handles a throwable raised while processing a page, given its context.
 */
package com.ixretia.web;

import com.ixretia.web.webbean.Page;

public interface ErrorTask {
    
    /**
     * @param context
     * @throws com.ixretia.web.WebException
     */
    public void process(Context context, Page page, Throwable exception) throws WebException;
    
}
