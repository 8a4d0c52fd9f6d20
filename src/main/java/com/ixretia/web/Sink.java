/*
 * Output target that accepts plain text, XML through a writer, or raw bytes through a stream.
 */
package com.ixretia.web;

import com.ixretia.web.util.XmlWriter;

import java.io.IOException;
import java.io.OutputStream;

public interface Sink
{
    void print(String s);

    void println(String s);

    XmlWriter getXmlWriter();

    OutputStream getOutputStream();

    void flush() throws IOException;

}
