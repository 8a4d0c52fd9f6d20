package com.ixretia.web.util.upload;

import java.io.UnsupportedEncodingException;

/**
 * One part of a multipart/form-data body: a form field, or a file when it carries a file name.
 */
public class Part {

    private String name;
    private String fileName;
    private byte[] content;

    public Part(String name, String fileName, byte[] content) {
        this.name = name;
        this.fileName = fileName;
        this.content = content;
    }

    /**
     * Returns the name of the form field.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the file name the browser sent, empty when no file was chosen, or null for a
     * plain form field.
     */
    public String getFileName() {
        return fileName;
    }

    public boolean isFile() {
        return fileName != null;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * Returns the content as text, byte for byte, as a servlet container reads form values
     * (RequestHelper recodes them to UTF-8).
     */
    public String getValue() {
        try {
            return new String(content, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
