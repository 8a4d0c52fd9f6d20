/*
 * Default renderer for value-holding beans. It writes a value element with name and id, caption,
 * description and hint, a disabled marker and a val child, then renders the bean's children after
 * it. XMLSelectOne and XMLTextArea extend it and reuse renderValue.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.IOException;

public class XMLWebBeanValue extends XMLWebBean {

   public void render(Sink sink, WebBean webbean) throws RenderException {
      WebBeanValue field = (WebBeanValue) webbean;
      XmlWriter out = sink.getXmlWriter();
      try {
         out.enter(XMLConstants.NAMESPACE, "value");
         out.writeAttribute(null, "name", webbean.getName());
         out.writeAttribute(null, "id", webbean.getId());
         renderInfo(sink, field);
         // write disable tag if control is disabled
         renderDisabled(out, field);
         renderValue(sink, field.getValue());
         // The element is closed before renderChildren, so children follow it as siblings instead
         // of nesting inside it.
         out.leave();
         renderChildren(sink, webbean);
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      } catch (InitializationException e) {
         throw new RenderException(e.toString(), e);
      }
   }

   /**
    * Writes an empty disabled element only when the disabled flag is set. It throws IOException,
    * so callers wrap it together with their other writes.
    */
   protected void renderDisabled(XmlWriter out, WebBeanValue bean) throws IOException {
      if (bean.disabled) {
         out.enter(XMLConstants.NAMESPACE, "disabled");
         out.leave();   
      }
   }
   
   public void renderValue(Sink sink, String value) throws RenderException {
      try {
         XmlWriter out = sink.getXmlWriter();
         out.enter(XMLConstants.NAMESPACE, "val");
         out.writeContent(value);
         out.leave();
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      }
   }
}
