package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.util.SerializationHelper;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.WebBean;

/**
 * Renders com.ixretia.web.webbean.Form.
 *
 */
public class XMLForm extends RendererImpl {
    /**
     * Renders the Form  *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     * @throws RenderException on IO error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        XmlWriter out = aSink.getXmlWriter();
        Form form = (Form) aBean;
        try {
            out.enter(XMLConstants.NAMESPACE, "form");

            out.writeAttribute(null, "method", form.getMethod());
            // The form name is always the fixed text form, whatever name the bean has.
            out.writeAttribute(null, "name", "form");

            // enctype is optional, and the attribute is left out entirely when the bean has none.
            if (form.getEnctype() != null) {
                out.writeAttribute(null, "enctype", form.getEnctype());
            }

            // Render hidden sessionID element
            out.enter(XMLConstants.NAMESPACE, "hidden");
            out.writeAttribute(null, "name", "sessionID");
            ServerSession httpSession = aBean.getContext().getHttpSession();
            // Without an HTTP session the placeholder NO_SESSION is written, so the sessionID
            // hidden field is always present.
            if (httpSession == null) {
                out.writeContent("NO_SESSION");
            } else {
                out.writeContent(
                        httpSession.getId());
            }
            out.leave();

            // Order matters here. Children render first, then the state is saved, then the session
            // stack is serialized, so the carrybags reflect state saved during this render.
            renderChildren(aSink, aBean);

            // !!! This code should be moved out of the renderer !!!
            SerializationHelper.saveState(aBean);
            // Render hidden carrybag elements for each session of the stack

            Object[] carrybags =
                    SerializationHelper.serializeSessionStack(
                            form.getContext().getSessionStack());
            // One hidden field per serialized session, named carrybag0, carrybag1 and so on by
            // array position. Each entry must be a String for the cast to succeed.
            for (int i = 0; i < carrybags.length; i++) {
                out.enter(XMLConstants.NAMESPACE, "hidden");
                out.writeAttribute(null, "name", "carrybag" + i);
                out.writeContent(
                        (String) carrybags[i]);
                out.leave();
            }

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        }
    }
}
