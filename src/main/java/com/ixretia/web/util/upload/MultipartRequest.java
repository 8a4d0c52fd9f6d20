package com.ixretia.web.util.upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters and uploaded files of a multipart request. Every part is read from the parser
 * at construction; files are saved under saveDirectory, which is created when missing. The parser
 * enforces maxPostSize.
 */
public class MultipartRequest {

    /** Parameter name to the List of its values, in body order. */
    private Map parameters = new LinkedHashMap();

    /** Field name to the saved File. */
    private Map files = new HashMap();

    public MultipartRequest(MultipartParser parser, String saveDirectory, int maxPostSize) throws IOException {
        File directory = new File(saveDirectory);
        Part part;
        while ((part = parser.readNextPart()) != null) {
            if (!part.isFile()) {
                List values = (List) parameters.get(part.getName());
                if (values == null) {
                    values = new ArrayList();
                    parameters.put(part.getName(), values);
                }
                values.add(part.getValue());
                continue;
            }
            // browsers may send the whole client path; only its last segment is kept
            String fileName = part.getFileName();
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            if (fileName.length() == 0) {
                continue; // no file was chosen
            }
            directory.mkdirs();
            File file = new File(directory, fileName);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(part.getContent());
            } finally {
                out.close();
            }
            files.put(part.getName(), file);
        }
    }

    public String getParameter(String name) {
        List values = (List) parameters.get(name);
        return values == null ? null : (String) values.get(0);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    /**
     * Returns a new array on each call, or null for an unknown name.
     */
    public String[] getParameterValues(String name) {
        List values = (List) parameters.get(name);
        return values == null ? null : (String[]) values.toArray(new String[0]);
    }

    /**
     * Returns the uploaded file of the field, or null when the field carried no file.
     */
    public File getFile(String name) {
        return (File) files.get(name);
    }
}
