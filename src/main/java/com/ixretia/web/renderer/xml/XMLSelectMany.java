/*
 * Writes a SelectMany bean as an xf:selectMany element with name, id, an optional required flag
 * and info, followed by a choices element that lists one item per option. The bean's current
 * values are first gathered into a lookup, so each item can be marked selected="yes" when its
 * value is among them.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.WebBean;

import java.util.HashMap;

/**
 * Renders com.ixretia.web.webbean.SelectMany.
 *
 */
public class XMLSelectMany extends XMLWebBeanValue {
    /**
     * Renders the SelectMany  *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        SelectMany field = (SelectMany) aBean;
        XmlWriter out = aSink.getXmlWriter();
        try {
            out.enter(XMLConstants.NAMESPACE,
                    "selectMany");

            out.writeAttribute(null, "name", field.getName());
            out.writeAttribute(null, "id", field.getId());

            if (field.isRequired()) {
                out.writeAttribute(null, "required", "yes");
            }

            renderInfo(aSink, field);

            out.enter(XMLConstants.NAMESPACE, "choices");

            // Used as a set: only keys matter, so every value maps to null and duplicates collapse
            // into one entry.
            HashMap selected = new HashMap();
            String[] valueArr = field.getValue();
            if (valueArr != null) {
                for (int i = 0; i < valueArr.length; i++) {
                    selected.put(valueArr[i], null);
                }
            }

            String[] values = field.getItemValues();
            String[] labels = field.getItemLabels();

            // Items are paired by index and the loop stops at the shorter array: three values with
            // two labels produce two items.
            for (int i = 0; i < values.length && i < labels.length; i++) {
                out.enter(XMLConstants.NAMESPACE,
                        "item");
                String value = values[i];
                // A null item value is treated as an empty string both for the selected check and
                // for the written value, so it matches a selected "".
                if (value == null) {
                    value = "";
                }

                if (selected.containsKey(value)) {
                    out.writeAttribute(null, "selected", "yes");
                }

                renderCaption(aSink, labels[i]);

                renderValue(aSink, value);

                out.leave();
            }

            out.leave();

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
