/*
 * Writes a WebBeanValue as a text input whose name is its id, with its escaped value and a
 * maxlength taken from the data type, after the caption header and before the children.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

public class RendererHTMLInput extends RendererHTMLWebBeanValue implements Renderer {
	public void render(Sink sink, WebBean webbean) throws RenderException {
		WebBeanValue field = (WebBeanValue)webbean;
		renderHeader(sink, field);
		try {
		// maxlength is written only when the data type reports a length above zero, so 20 gives
		// maxlength="20" and 0 gives no attribute.
		sink.println("<input type=\"text\""+(field.getId()!=null?(" name=\""+field.getId()+"\" "):"")+(field.getValue()!=null?(" value=\""+escapeAttribute(field.getValue())+"\" "):"")+(field.getDataType().getMaxLength()>0?(" maxlength=\""+field.getDataType().getMaxLength()+"\" "):"")+">");
		} catch (InitializationException e) {
			throw new RenderException(e.toString(), e);
		}
		super.renderChildren(sink, webbean);
	}

	/**
	 * Uses the same entity escaping as the hidden renderer, so it's becomes it&#39;s and a<b
	 * becomes a&lt;b, which keeps the value inside the quoted attribute.
	 */
	private static String escapeAttribute(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
