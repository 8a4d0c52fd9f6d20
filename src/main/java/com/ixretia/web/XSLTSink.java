package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.util.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;

/**
 * This class represents a simple XMLSink implementation, settable with path to XSLT stylestheet to be applied.
 */
public class XSLTSink implements Sink {

      static Category cat = Category.getCategory("com.ixretia.web.XSLTSink");

      private StringWriter internalDocument;
      private BufferedWriter internalBuffer;
      private BufferedOutputStream bufferedOutput;
      private ByteArrayOutputStream transformedOutput;
      private OutputStream realOutput;
      private XmlWriter xmlWriter;
      private String stylePath;
      private XSLTTransformer transformer;
      
      /**
       * Initializes new XSLTSink, which produces HTML output.
       *
       * @param out OutputStream to send transformed result to.
       * @param stylePath The stylesheet to use for XSLT transformation.
       * @param dtdURL public url of dtd
       * @param transformer The XSLT transformer instance.
       * @exception IOException if an error occurs
       */
      public XSLTSink(OutputStream out, String stylePath, String dtdURL, XSLTTransformer transformer) throws IOException {
            this.realOutput = out;
            //wrap output stream, so we can save transformation result to it.
            transformedOutput = new ByteArrayOutputStream();
            bufferedOutput = new BufferedOutputStream(transformedOutput);
            xmlWriter = new XmlWriter();

            internalDocument = new StringWriter();
            internalBuffer = new BufferedWriter(internalDocument);

            xmlWriter.setOutput(internalBuffer, true, dtdURL);

            this.stylePath = stylePath;
            this.transformer = transformer;
      }

      /* (non-Javadoc)
       * @see com.ixretia.web.Sink#print(java.lang.String)
       */
      public void print(String s) {
      }

      /* (non-Javadoc)
       * @see com.ixretia.web.Sink#println(java.lang.String)
       */
      public void println(String s) {
      }

      /* (non-Javadoc)
       * @see com.ixretia.web.Sink#getXmlWriter()
       */
      public XmlWriter getXmlWriter() {
            return xmlWriter;
      }

      /**
       * Reads in buffered XML data from internal document to XSLT transformer and sends transformation result to the buffered output.
       *
       * @exception TransformerException if an error occurs
       */
      public void transform() throws TransformerException {
            try {
                  internalBuffer.close();
                  Reader in = new StringReader(internalDocument.toString());
                  BufferedReader readBuff = new BufferedReader(in);
                  transformer.apply(stylePath, in, bufferedOutput);
                  readBuff.close();
                  in.close();
            } catch (IOException e) {
                  cat.error("IO error", e);
            }
      }

      /**
       * Returns serialized XML data before transformation.
       * Method is designed to allow error view of transformation input data.
       *
       * @return string value of source document for transformation.
       */
      public String getDebugInstance() {
            return internalDocument.toString();
      }

      /* (non-Javadoc)
       * @see com.ixretia.web.Sink#getOutputStream()
       */
      public OutputStream getOutputStream() {
            return bufferedOutput;
      }

      /* (non-Javadoc)
       * @see com.ixretia.web.Sink#flush()
       */
      public void flush() throws IOException {
            // close bufferedOutput
            bufferedOutput.close();
            realOutput.write(transformedOutput.toByteArray());
      }

}
