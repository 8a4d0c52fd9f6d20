package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Download streams its property object, an InputStream, to the client as a file with the
 * given name and content type (look and feel 1).
 */
public class Download extends WebBeanImpl {

    private String fileName;
    private String contentType;

    public Download(Context context) {
        super(context);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
