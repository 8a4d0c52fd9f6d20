/*
 * Writes a value-bearing bean as an xf:input element. It writes name and id attributes,
 * required="yes" when the field is required, and maxlength when the data type gives a positive
 * limit. Then come info, disabled state, current value and events, in that order. Both IO and
 * initialization failures become RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

/**
 * Renders com.ixretia.web.webbean.Input.
 *
 */
public class XMLInput extends XMLWebBeanValue {

    /**
     * Renders the InputBean
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     *
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        WebBeanValue field = (WebBeanValue) aBean;
        XmlWriter out = aSink.getXmlWriter();
        try {
            out.enter(XMLConstants.NAMESPACE, "input");

            out.writeAttribute(null, "name", field.getName());
            out.writeAttribute(null, "id", field.getId());

            if (field.isRequired()) {
                out.writeAttribute(null, "required", "yes");
            }

            // A max length of zero or less means no limit and writes no attribute; a limit of 40
            // writes maxlength="40".
            if (field.getDataType().getMaxLength() > 0) {
                out.writeAttribute(null, "maxlength",
                        new Integer(field.getDataType().getMaxLength()).toString());
            }

            renderInfo(aSink, field);

            renderDisabled(out, field);
            // The value goes through renderValue from the parent class rather than being written
            // as an attribute.
            renderValue(aSink, field.getValue());

            renderEvents(aSink, field);

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
