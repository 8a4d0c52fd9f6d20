/*
 * Shared helpers for the XML renderers. Each helper writes child elements into whatever element is
 * currently open on the sink's XmlWriter, so callers enter their own element first and leave it
 * afterwards. renderInfo writes caption, description and hint, renderCaption a single caption, and
 * renderEvents one event element per event. IOExceptions are rethrown as RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public abstract class XMLWebBean extends RendererImpl {

   /**
    * Writes caption, description and hint in that order and skips each one that is null, so a bean
    * with only a hint gives a single hint element.
    */
   public void renderInfo(Sink sink, WebBean webbean) throws RenderException {
      try {
         XmlWriter out = sink.getXmlWriter();
         String caption = webbean.getCaption();
         String desc = webbean.getDescription();
         String hint = webbean.getHint();
         if (caption != null) {
            out.enter(XMLConstants.NAMESPACE, "caption");
            out.writeContent(caption);
            out.leave();
         }
         if (desc != null) {
            out.enter(XMLConstants.NAMESPACE, "description");
            out.writeContent(desc);
            out.leave();
         }
         if (hint != null) {
            out.enter(XMLConstants.NAMESPACE, "hint");
            out.writeContent(hint);
            out.leave();
         }
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      }
   }

   /**
    * Gives the same output as the bean overload, for callers that hold the three texts directly.
    */
   public void renderInfo(Sink sink, String caption, String desc, String hint) throws RenderException {
      try {
         XmlWriter out = sink.getXmlWriter();
         if (caption != null) {
            out.enter(XMLConstants.NAMESPACE, "caption");
            out.writeContent(caption);
            out.leave();
         }
         if (desc != null) {
            out.enter(XMLConstants.NAMESPACE, "description");
            out.writeContent(desc);
            out.leave();
         }
         if (hint != null) {
            out.enter(XMLConstants.NAMESPACE, "hint");
            out.writeContent(hint);
            out.leave();
         }
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      }
   }

   /**
    * Writes the caption element even for a null caption, so callers check for null first, as
    * XMLSelectOne does with its labels.
    */
   public void renderCaption(Sink sink, String caption) throws RenderException {
      try {
         XmlWriter out = sink.getXmlWriter();
         out.enter(XMLConstants.NAMESPACE, "caption");
         out.writeContent(caption);
         out.leave();
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      }
   }
   
   /**
    * Writes one event element per map key, with the key as the name attribute and the mapped
    * script as content, in the map's iteration order. An empty map writes nothing.
    */
   public void renderEvents(Sink sink, WebBean bean) throws RenderException {
     try {
       XmlWriter out = sink.getXmlWriter();
       Map events = bean.getEvents();
       for (Iterator i = events.keySet().iterator(); i.hasNext();) {
         String event = (String) i.next();
         out.enter(XMLConstants.NAMESPACE, "event");
         out.writeAttribute(null, "name", event);
         out.writeContent((String) events.get(event));
         out.leave();                 
       }
     } catch (IOException e) {
       throw new RenderException(e.toString(), e);
     }
   }   
}
