package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.io.File;

/**
 * InputFile is html componenent <b>input type='file'</b>. InputFileParser hands it the uploaded
 * file, which the application reads through getFile.
 */
public class InputFile extends WebBeanValue {

    private File file;

    public InputFile(Context context) {
        super(context);
        setParseAble(true);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
