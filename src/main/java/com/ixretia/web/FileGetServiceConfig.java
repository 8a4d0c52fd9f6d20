/*
 * Configuration read by FileGetService.init, with one nested element holding the document root,
 * the web root URL prefix and the index file name.
 */
package com.ixretia.web;

public interface FileGetServiceConfig {

    public FileGetServiceDocRoot getFileGetServiceDocRoot();

    public FileGetServiceDocRoot newFileGetServiceDocRoot();

    public void setFileGetServiceDocRoot(FileGetServiceDocRoot value);

    public static interface FileGetServiceDocRoot {

        public String getDocumentRoot();

        public void setDocumentRoot(String value);

        public String getWebRoot();

        public void setWebRoot(String value);

        public String getIndexFile();

        public void setIndexFile(String value);

    }

}
