/*
 * Writes a Control bean as an xf:control element carrying its name, id and an onClick script that
 * Control.createActionScript builds from the bean's action id, parameters, target task, target
 * depth, target URL and context. Label, description and hint go through renderInfo. A disabled
 * flag becomes an empty disabled child, and events come last before the element is closed. IO and
 * initialization failures are both rethrown as RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.WebBean;

import java.util.Map;

/**
 * Renders com.ixretia.web.webbean.Control.
 *
 */
public class XMLControl extends XMLWebBean {
    /**
     * Renders the control.
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     *
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {
        Control field = (Control) aBean;
        XmlWriter out = aSink.getXmlWriter();

        try {
            //Formulate an action..
            out.enter(XMLConstants.NAMESPACE, "control");
            out.writeAttribute(null, "name", field.getName());
            out.writeAttribute(null, "id", field.getId());

            String action = field.getActionId();
            String targetTaskId = field.getTargetTaskId();
            int targetDepth = field.getTargetDepth();
            String targetURL = field.getTargetURL();
            Map parameters = field.getParameters();

            // The script is a single attribute value, so every target setting reaches the output
            // only through this string.
            String script = Control.createActionScript(action, parameters, targetTaskId, targetDepth, targetURL, field.getContext());
            out.writeAttribute(null, "onClick", script);

            renderInfo(aSink, field.getLabel(),
                    field.getDescription(), field.getHint());

            // Disabled is signalled by the presence of an empty child element, not by an attribute
            // value.
            if (field.isDisabled()) {
                out.enter(XMLConstants.NAMESPACE, "disabled");
                out.leave();
            }

            renderEvents(aSink, field);

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }
    }

}
