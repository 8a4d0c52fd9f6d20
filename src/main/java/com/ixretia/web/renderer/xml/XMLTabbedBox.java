/*
 * Renders a tabbed box as a tabbox element carrying name and id, with each child bean rendered
 * inside it through renderChildren. Unlike the XMLWebBean renderers, it writes no caption,
 * description or hint.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.TabbedBox;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;

/**
 * TabBox control renderer. Writes a tabbox element and renders the children inside it.
 * @see com.ixretia.web.webbean.TabbedBox
 */
public class XMLTabbedBox extends RendererImpl {
   public void render(Sink sink, WebBean webbean) throws RenderException {
      TabbedBox box = (TabbedBox) webbean;
      try {
         XmlWriter out = sink.getXmlWriter();
         out.enter(XMLConstants.NAMESPACE, "tabbox");
         out.writeAttribute(null, "name", box.getName());
         out.writeAttribute(null, "id", box.getId());
         // Children are rendered before leave, so their output nests inside tabbox rather than
         // following it.
         renderChildren(sink, webbean);
         out.leave();
      } catch (IOException e) {
         throw new RenderException(e.toString(), e);
      } catch (InitializationException e) {
         throw new RenderException(e.toString(), e);
      }
   }
}
