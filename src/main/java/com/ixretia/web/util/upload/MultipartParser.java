/*
 * Reads a multipart body one part at a time and reports whether a size limit was exceeded.
 */
package com.ixretia.web.util.upload;

import java.io.IOException;

public interface MultipartParser {

    /**
    * read next part
    */
    Part readNextPart() throws IOException;

    boolean isMaxSizeExceded();
}
