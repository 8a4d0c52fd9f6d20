package com.ixretia.web;

/**
 * This configuration is narrowed from the service instance configuration in FileGetService.init. A
 * null document root or web root falls back to defaults there.
 */
public interface FileGetServiceConfig {

    public com.ixretia.web.FileGetServiceConfig.FileGetServiceDocRoot getFileGetServiceDocRoot();

    public com.ixretia.web.FileGetServiceConfig.FileGetServiceDocRoot newFileGetServiceDocRoot();

    public void setFileGetServiceDocRoot(com.ixretia.web.FileGetServiceConfig.FileGetServiceDocRoot value);

    public static interface FileGetServiceDocRoot {

        public java.lang.String getDocumentRoot();

        public void setDocumentRoot(java.lang.String value);

        public java.lang.String getWebRoot();

        public void setWebRoot(java.lang.String value);

        public java.lang.String getIndexFile();

        public void setIndexFile(java.lang.String value);

    }

}
