/*
 * Writes a Group bean as an xf:group element with name and id attributes, then a groupInfo wrapper
 * holding the output of renderInfo, then each child rendered in place. The wrapper keeps the
 * group's own label data apart from the children that follow it inside the same element.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBean;

/**
 * Renders com.ixretia.web.webbean.Group.
 *
 */
public class XMLGroup extends XMLWebBean {

    /**
     * Renders the GroupBean
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     *
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        Group group = (Group) aBean;
        try {
            XmlWriter out = aSink.getXmlWriter();
            out.enter(XMLConstants.NAMESPACE, "group");
            out.writeAttribute(null, "name", group.getName());
            out.writeAttribute(null, "id", group.getId());

            out.enter(XMLConstants.NAMESPACE, "groupInfo");
            renderInfo(aSink, group);
            out.leave();

            // Children are written after groupInfo and before the group element is closed, so they
            // nest inside it.
            renderChildren(aSink, aBean);

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
