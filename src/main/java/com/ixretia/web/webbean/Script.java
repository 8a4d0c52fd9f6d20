/*
 * Holds the type and text content of an html script element as a web bean; both start as null and
 * are only stored and returned by the accessors.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Script is html componenent <b>script</b> with its type and content.
 */
public class Script extends WebBeanImpl {

    private String type;
    private String content;

    public Script(Context context) {
        super(context);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
