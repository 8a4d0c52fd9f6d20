/*
 * Turns an error into display beans on each initialization: it drops its old children and adds one
 * group named errorGroup holding a localizedMessage value and, when no explicit message was set,
 * an errorStackTrace value with the exception's printed stack trace. The group is then initialized
 * with the same object.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default WebBean handle occured errors. This bean has subbeans localizedMessage and errorStackTrace.
 * Only localizedMessage bean will be initialized
 * if you set errorMessage property.
 * 
 * 
 */
public class ErrorBean extends WebBeanImpl {
    private Throwable exception;
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Sets i18n error message */
    public void setErrorMessage(String errorMessage) {
        // Resolves the key through the context's resource bundle when set, so the field holds
        // display text and the context must already be present.
        this.errorMessage = context.getResourceBundle().getString(errorMessage);
    }

    /**  
     * Sets i18n error message with parameters */
    public void setErrorMessage(String errorMessage, Object[] params) {
        // Like the one-argument form, with the parameters substituted by the bundle.
        this.errorMessage = context.getResourceBundle().getString(errorMessage, params);
    }

    public ErrorBean(Context context) {
        super(context);
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        // The exception is used only in the branch with no explicit message.
        Throwable ex = getException();
        
        // remove subbeans
        getChildList().clear();
        
        WebBeanValue value;
        // Children were cleared just above, so repeated initialization leaves exactly one
        // errorGroup.
        Group errorGroup = new Group(context);
        addWebBean(errorGroup);
        errorGroup.setName("errorGroup");

        // An explicit message wins, and then no stack trace is added.
        if (getErrorMessage() != null) {
            value = new WebBeanValue(context);
            value.setValue(getErrorMessage());
            value.setName("localizedMessage");
            errorGroup.addWebBean(value);
        } else {
            value = new WebBeanValue(context);
            String message = ex.getMessage();
            // A blank message falls back to toString, e.g. new IllegalStateException() with no
            // message gives java.lang.IllegalStateException.
            if (message == null || message.trim().equals("")) {
                message = ex.toString();
            }
            value.setValue(message);
            value.setName("localizedMessage");
            errorGroup.addWebBean(value);
            // The trace is written into a StringWriter so it becomes a single string value.
            StringWriter s = new StringWriter();
            PrintWriter pw = new PrintWriter(s);
            ex.printStackTrace(pw);

            value = new WebBeanValue(context);
            value.setValue(s.toString());
            value.setName("errorStackTrace");
            errorGroup.addWebBean(value);
        }
        // Only the new group is initialized here, with the same object.
        errorGroup.initialize(context,obj);
    }
}
