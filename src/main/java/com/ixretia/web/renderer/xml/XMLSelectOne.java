/*
 * Renders a single-choice field as a selectOne element. The element holds caption, description and
 * hint, an optional empty disabled marker, a choices list and the field's events. Each item in
 * choices pairs a value from getValues with the label at the same index. The item whose value
 * equals the current value, or the default when no value is set, is marked selected. Write and
 * initialization failures are rethrown as RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;

public class XMLSelectOne extends XMLWebBeanValue {
  public void render(Sink sink, WebBean webbean) throws RenderException {
    SelectOne field = (SelectOne) webbean;
    XmlWriter out = sink.getXmlWriter();
    try {
      out.enter(XMLConstants.NAMESPACE, "selectOne");
      out.writeAttribute(null, "name", field.getName());
      out.writeAttribute(null, "id", field.getId());
      renderInfo(sink, field);
      
      //write disable tag if control is disabled
      renderDisabled(out, field);
      
      out.enter(XMLConstants.NAMESPACE, "choices");
      // The default is used only when no value is set; for values {a, b}, a null value and default
      // b, only the second item gets selected=yes.
      String selected = field.getValue();
      if (selected == null) {
        selected = field.getDefaultValue();
      }
      String[] values = field.getValues();
      String[] labels = field.getLabels();
      if (values != null) {
        for (int i = 0; i < values.length; i++) {
          out.enter(XMLConstants.NAMESPACE, "item");
          String value = values[i];
          if (value == null) {
            value = "";
          }
          if (value.equals(selected)) {
            out.writeAttribute(null, "selected", "yes");
          }
          // Labels are matched to values by index. A null or shorter label array, or a null entry,
          // leaves that item without a caption.
          if (labels != null && i < labels.length && labels[i] != null) {
            renderCaption(sink, labels[i]);
          }
          renderValue(sink, value);
          out.leave();
        }
      }
      out.leave();
      renderEvents(sink, field);
      out.leave();
    } catch (IOException e) {
      throw new RenderException(e.toString(), e);
    } catch (InitializationException e) {
      throw new RenderException(e.toString(), e);
    }
  }
}
