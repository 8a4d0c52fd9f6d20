/*
 * Writes a value-bearing bean as an xf:secret element with name, id, an optional required="yes"
 * and an optional maxlength, followed by its info and events. This renderer writes no value for
 * the field.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

/**
 * Renders com.ixretia.web.webbean.Secret.
 *
 */
public class XMLSecret extends XMLWebBeanValue {
    /**
     * Renders the Secret  *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {

        WebBeanValue field = (WebBeanValue) aBean;
        XmlWriter out = aSink.getXmlWriter();
        try {
            out.enter(XMLConstants.NAMESPACE, "secret");

            out.writeAttribute(null, "name", field.getName());
            out.writeAttribute(null, "id", field.getId());

            if (field.isRequired()) {
                out.writeAttribute(null, "required", "yes");
            }

            // Only a positive limit produces the attribute: a limit of 8 writes maxlength="8", and
            // 0 writes nothing.
            if (field.getDataType().getMaxLength() > 0) {

                out.writeAttribute(null, "maxlength",
                        new Integer(field.getDataType().getMaxLength()).toString());
            }

            renderInfo(aSink, field);

            // No disabled or value markup sits between info and events here, unlike the input
            // renderer.
            renderEvents(aSink, field);

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
