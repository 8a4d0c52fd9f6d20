/*
 * Writes a Script bean as an xf:script element whose type attribute and text content come straight
 * from the bean; IO failures become RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Script;
import com.ixretia.web.webbean.WebBean;

/**
 * Renders com.ixretia.web.webbean.Script.
 *
 */
public class XMLScript extends XMLWebBean {
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        Script script = (Script) aBean;
        XmlWriter out = aSink.getXmlWriter();
        try {
            out.enter(XMLConstants.NAMESPACE, "script");
            out.writeAttribute(null, "type", script.getType());

            // The whole script body is one content write inside the element, with no child
            // elements around it.
            out.writeContent(script.getContent());
            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
