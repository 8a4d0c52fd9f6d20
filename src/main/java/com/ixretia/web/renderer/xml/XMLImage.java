/*
 * Writes an Image bean as an xf:image element with name, id and src attributes, followed by its
 * info from renderInfo.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Image;
import com.ixretia.web.webbean.WebBean;

/**
 * Renders com.ixretia.web.webbean.Image.
 *
 */
public class XMLImage extends XMLWebBean {
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        Image image = (Image) aBean;
        XmlWriter out = aSink.getXmlWriter();

        try {
            out.enter(XMLConstants.NAMESPACE, "image");
            out.writeAttribute(null, "name", aBean.getName());
            out.writeAttribute(null, "id", aBean.getId());
            out.writeAttribute(null, "src", image.getSrc());

            renderInfo(aSink, image);

            out.leave();
        } catch (Exception e) {
            // Any exception, not only IO, is wrapped in RenderException, which carries the
            // original as its cause.
            throw new RenderException(e.toString(), e);
        }
    }

}
