/*
 * Holds the settings for rendering a form: the task it submits to, the HTTP method, POST unless
 * changed, and the encoding type, null unless set. Initialization adds nothing beyond the parent's
 * behaviour.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * default webbean that can render form in the application.
 * 
 * 
 */
public class Form extends WebBeanImpl {

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    /**
     * Null means no encoding type is chosen; a new Form starts with this value.
     */
    public static final String ENCTYPE_DEFAULT = null;
    /**
     * Browsers need this encoding to send file uploads in a form.
     */
    public static final String ENCTYPE_MULTIPART = "multipart/form-data";
    public static final String ENCTYPE_PLAIN = "text/plain";

    String actionTaskId;
    String method = METHOD_POST;
    String enctype;

    public Form(Context context) {
        super(context);
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        super.initializeBean(context, obj);
    }
    /**
     * @return Returns the actionTaskId.
     */
    public String getActionTaskId() {
        return actionTaskId;
    }
    /**
     * @param newActionTaskId The actionTaskId to set.
     */
    public void setActionTaskId(String newActionTaskId) {
        this.actionTaskId = newActionTaskId;
    }

    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }

    public String getEnctype() {
        return enctype;
    }
    public void setEnctype(String enctype) {
        this.enctype = enctype;
    }
}
