/*
 * Base renderer for value fields that writes the caption header, then the value inside a value
 * element after XmlWriter.normalize, then the children.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

public class RendererHTMLWebBeanValue extends RendererImpl implements Renderer {
	public void render(Sink sink, WebBean webbean) throws RenderException {
		WebBeanValue field = (WebBeanValue)webbean;
		renderHeader(sink, field);
		sink.println("<value>");
		sink.println(XmlWriter.normalize(field.getValue()));
		sink.println("</value>");
		renderChildren(sink, webbean);
	}
	/**
	 * Writes the caption in small bold type when one is set, and a red asterisk with a line break
	 * when the field is required; each missing part prints an empty line.
	 */
	public void renderHeader(Sink sink, WebBeanValue field) {
		sink.println((field.getCaption()!=null?"<font size=\"-1\"><B>"+field.getCaption()+"</B></font>":""));
		sink.println((field.isRequired()?"<font size=\"-1\" color=\"red\">*</font><br>":""));
	}
}
