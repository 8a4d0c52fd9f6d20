/*
 * Writes an InputFile bean as an xf:upload element with name, id and value attributes, plus a
 * maxlength attribute when the data type's limit is positive, then its info and events. IO and
 * initialization failures become RenderException.
 */
package com.ixretia.web.renderer.xml;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.InputFile;
import com.ixretia.web.webbean.WebBean;

/**
 * Renders com.ixretia.web.webbean.InputFile.
 *
 */
public class XMLInputFile extends XMLWebBeanValue {

    /**
     * Renders the Inputfile
     * @param aSink place to render the bean
     * @param aBean bean metadata
     * @throws RenderException on IO or initialization error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {

        InputFile field = (InputFile) aBean;
        XmlWriter out = aSink.getXmlWriter();

        try {
            out.enter(XMLConstants.NAMESPACE, "upload");

            out.writeAttribute(null, "name", field.getName());
            out.writeAttribute(null, "id", field.getId());
            // Unlike the input renderer, this one writes the value as an attribute and produces no
            // required or disabled markup.
            out.writeAttribute(null, "value", field.getValue());

            // A limit of zero or below writes no maxlength; a limit of 255 writes maxlength="255".
            if (field.getDataType().getMaxLength() > 0) {
                out.writeAttribute(null, "maxlength",
                        new Integer(field.getDataType().getMaxLength()).toString());
            }

            renderInfo(aSink, field);

            renderEvents(aSink, field);

            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        } catch (com.ixretia.web.webbean.InitializationException e) {
            throw new RenderException(e.toString(), e);
        }

    }

}
