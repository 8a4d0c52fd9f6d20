/*
 * Output target for renderers. Text from print and println goes through a PrintStream into a
 * buffer over the given stream, while the XmlWriter is attached directly to that stream.
 */
package com.ixretia.web;

import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * OutputStreamSink
 * 
 *  
 */
public class OutputStreamSink implements Sink {
    private BufferedOutputStream buff;

    private PrintStream print;

    private XmlWriter xmlWriter;

    /**
     * Constructor of the OutputStreamSink object
     * 
     * @param out
     */
    public OutputStreamSink(OutputStream out) throws RenderException {
        buff = new BufferedOutputStream(out);
        print = new PrintStream(buff);
        xmlWriter = new XmlWriter();
        try {
            // The XmlWriter gets the raw stream, not buff, so printed text still waiting in buff
            // is not written ahead of its output until flush is called.
            xmlWriter.setOutput(out, true);
        } catch (IOException e) {
            throw new RenderException("Error while creating sink.", e);
        }
    }

    public void print(String text) {
        print.print(text);
    }

    public void println(String text) {
        print.println(text);
    }

    public XmlWriter getXmlWriter() {
        return xmlWriter;
    }

    public OutputStream getOutputStream() {
        return buff;
    }

    /**
     * @throws IOException
     */
    public void flush() throws IOException {
        // Pushes only buff, which holds print/println output and anything written through
        // getOutputStream.
        buff.flush();
    }
}
