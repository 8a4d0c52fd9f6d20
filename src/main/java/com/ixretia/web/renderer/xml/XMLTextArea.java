/*
 * Renders a text field as a textArea element with name and id, and a required=yes attribute only
 * when the field is required. Inside it come caption, description and hint, a val child holding
 * the current value, and one event child per registered event.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.IOException;

public class XMLTextArea extends XMLWebBeanValue {
  public void render(Sink sink, WebBean webbean) throws RenderException {
    WebBeanValue field = (WebBeanValue) webbean;
    XmlWriter out = sink.getXmlWriter();
    try {
      out.enter(XMLConstants.NAMESPACE, "textArea");
      out.writeAttribute(null, "name", field.getName());
      out.writeAttribute(null, "id", field.getId());
      if (field.isRequired()) {
        out.writeAttribute(null, "required", "yes");
      }
      renderInfo(sink, field);
      // The current value is written as it stands; no default value is substituted here.
      renderValue(sink, field.getValue());
      renderEvents(sink, field);
      out.leave();
    } catch (IOException e) {
      throw new RenderException(e.toString(), e);
    } catch (InitializationException e) {
      throw new RenderException(e.toString(), e);
    }
  }
}
