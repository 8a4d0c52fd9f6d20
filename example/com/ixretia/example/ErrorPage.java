/*
 * Builds the error page: a single bean named "error" carrying the thrown exception is added to the
 * page, and then the page is initialized with no application object.
 */
package com.ixretia.example;

import com.ixretia.web.Context;
import com.ixretia.web.ErrorTask;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.ErrorBean;
import com.ixretia.web.webbean.Page;

/**
 * The example's error task: shows the exception's message and stack trace.
 */
public class ErrorPage implements ErrorTask {

    public void process(Context context, Page page, Throwable exception) throws WebException {
        ErrorBean error = new ErrorBean(context);
        error.setName("error");
        error.setException(exception);
        page.addWebBean(error);
        page.initialize(context, null);
    }
}
