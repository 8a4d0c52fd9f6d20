/*
 * Writes a form around its children and adds hidden action, targetTask and targetDepth fields. It
 * then saves the bean tree's state and serializes the context's session stack into hidden carrybag
 * fields, so the stack is sent back with the next submit.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.util.SerializationHelper;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;

public class RendererHTMLForm extends RendererImpl implements Renderer{
	public void render(Sink sink,  WebBean webbean) throws RenderException {
		Form form = (Form)webbean;
	
		// The name attribute is always form whenever the bean has any name, which matches the
		// 'form' that control buttons pass to submitPage.
		sink.println("<form"+(form.getMethod()!=null?(" method=\""+form.getMethod()+"\" "):"")+(form.getName()!=null?" name=\"form\"":"")+">");
		sink.println("<input type=\"hidden\" name=\"action\"/>");
		sink.println("<input type=\"hidden\" name=\"targetTask\"/>");
		sink.println("<input type=\"hidden\" name=\"targetDepth\"/>");
		sink.println("<table><tr><td>");
		renderChildren(sink, webbean);
		sink.println("</td></tr></table>");
		// The state is saved only after the children have rendered.
		SerializationHelper.saveState(webbean);
		try {
			Object[] stack = SerializationHelper.serializeSessionStack(form.getContext().getSessionStack());
			// Entry i becomes hidden field carrybag plus i, so three entries give carrybag0,
			// carrybag1 and carrybag2.
			for(int i=0;i<stack.length;i++) {
				// one hidden field per serialized session stack entry
				sink.println("<input type=\"hidden\" name=\"carrybag"+i+"\"/ value=\""+stack[i]+"\">");
			}
		} catch (IOException e) {
			// Only the IOException's text is kept, not the exception as a cause.
			throw new RenderException(e.toString());
		}
		
		sink.println("</form>");
	}
}
