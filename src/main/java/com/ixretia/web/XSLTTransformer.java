/*
 * Compiles XSLT stylesheets into reusable Templates, cached by file path, and applies them to XML
 * read from a Reader, writing the result to an OutputStream. apply goes through the synchronized
 * tryCache, so each stylesheet is compiled once until clearCache empties the map, while every call
 * gets its own Transformer. A system property adds translet attributes to the factory before
 * compiling.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Helper class to be used for applying XSLT transformations to XML data in the web framework.
 * Provides caching facility for XSLT stylesheets.
 */
public class XSLTTransformer {

      Category cat = Category.getCategory(XSLTTransformer.class.getName());

      /**
       * Maps a stylesheet path to its compiled Templates; it is read and written only inside the
       * synchronized tryCache and clearCache.
       */
      private HashMap cache = new HashMap();

      /**
       * Holding the lock during compilation makes concurrent first requests wait, so a stylesheet
       * is compiled only once. A null path is rejected as not found.
       */
      private synchronized Templates tryCache(String path) throws TransformerException, IOException {
            if (path == null)
                  throw new TransformerException ("Stylesheet " + path + " not found");

            Templates templates = (Templates)cache.get(path);
            if (templates == null) {
                  
                  // Only the presence of this property matters, not its value; the translet name
                  // and package fall back to XSLTranslet and com.ixretia.web.translet.
                  if (System.getProperty("ixretia.wasp.web.useTranslet") != null) {
                        String transletName = System.getProperty("ixretia.web.translet-name", "XSLTranslet");
                        String transletPackageName = System.getProperty("ixretia.web.translet-package-name", "com.ixretia.web.translet");
                      
                        // create cache
                        long start = System.currentTimeMillis();
                        cat.debug("Prepare XSLTC Translet");
                        TransformerFactory factory = TransformerFactory.newInstance();
                        if ((transletName != null) || (transletPackageName != null)) {
                              // A TransformerFactory that does not support these attributes throws
                              // IllegalArgumentException, which apply wraps into a
                              // TransformerException.
                              factory.setAttribute("use-classpath", Boolean.TRUE);
                              factory.setAttribute ("translet-name", transletName);
                              factory.setAttribute ("package-name", transletPackageName);
                        }
                        templates = factory.newTemplates(new StreamSource(new File(path)));
                        cache.put(path, templates);
                        cat.debug("XSLT Translet '" + transletPackageName + "." + transletName +"' created. [" + (System.currentTimeMillis()-start) + "ms]");
                  } else {
                        // create cache
                        TransformerFactory factory = TransformerFactory.newInstance();
                        templates = factory.newTemplates(new StreamSource(new File(path)));
                        cache.put(path, templates);
                  }
            }
            return templates;
      }

      /**
       * Transforms the input with the (cached) stylesheet found at the given path.
       */
      public void apply(String style, Reader in, OutputStream out) throws TransformerException {
            try {
                  Templates pss = tryCache(style);
                  // A new Transformer is made on every call because Transformer objects are not
                  // thread-safe, while the Templates can be shared.
                  Transformer transformer = pss.newTransformer();
                  long start = System.currentTimeMillis();
                  transformer.transform(new StreamSource(in), new StreamResult(out));
                  cat.debug("XSLT processed in [" + (System.currentTimeMillis()-start) + "ms]");
            } catch(Exception err) {
                  // Every failure, including a null path or a compile error, reaches the caller as
                  // a TransformerException with the original exception as its cause.
                  throw new TransformerException ("Can't perform XSLT transformation.", err);
            }
      }

      /**
       * After this, the next apply for each path compiles the stylesheet again from disk.
       */
      public synchronized void clearCache() {
            cache.clear();
      }
}
