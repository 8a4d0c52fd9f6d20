/*
 * Writes a SelectOne as an HTML select with one option per value and label pair, after the caption
 * header and before the children.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;

public class RendererHTMLFieldSelect extends RendererHTMLWebBeanValue implements Renderer {
	public void render(Sink sink, WebBean webbean) throws RenderException {
		SelectOne field = (SelectOne)webbean;
		renderHeader(sink, field);

		String[] values=field.getValues();
		String[] labels=field.getLabels();
		
		try {
		sink.println("<select "+(field.getId()!=null?(" name=\""+field.getId()+"\" "):"")+">");
		} catch (InitializationException e) {
			throw new RenderException(e.toString(), e);
		}
		
		// The options stop at the shorter array, so three values with two labels give two options.
		for(int i=0; i < values.length && i<labels.length; i++) {
			// An option is marked selected when it equals the current value, or when it equals the
			// default value while no value is set.
			String str="<option value=\""+values[i]+"\""+(values[i]!=null && values[i].equals(field.getDefaultValue()) && field.getValue()==null ?" selected ":"")+(values[i]!=null && values[i].equals(field.getValue())?" selected ":"")+">"+labels[i]+"</option>";
			sink.println(str);
		}
		sink.println("</select>");
		renderChildren(sink, webbean);
	}
}
