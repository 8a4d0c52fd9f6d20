/*
 * Writes an HTML button whose click calls submitPage with the form name, target task, action id
 * and target depth. It then renders the children and stores the control's parameters in the local
 * session under its action id.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.WebBean;

import java.util.Map;

public class RendererHTMLControlButton extends RendererHTMLWebBeanValue implements Renderer {
	public void render(Sink sink, WebBean webbean) throws RenderException {
		Control field = (Control)webbean;
		String action=field.getActionId();
		String targetTaskId=field.getTargetTaskId();
		// A null target task becomes an empty string, so action save with depth 1 gives
		// submitPage('form','','save',1);.
		if(targetTaskId==null) targetTaskId="";
		
		int targetDepth = field.getTargetDepth();

		StringBuffer buff=new StringBuffer();
		buff.append("submitPage('form','");
		buff.append(targetTaskId);
		buff.append("','");
		buff.append(action);
		buff.append("',");
		buff.append(targetDepth);
		buff.append(");");
		
		sink.println("<input type=\"button\" onClick=\""+buff.toString() +"\" "+(field.getLabel()!=null?(" value='"+field.getLabel()+"'"):"")+" >");

		renderChildren(sink, webbean);
		
		Map parameters = field.getParameters();
		
		field.getContext().getLocalSession().putActionParameters(action, parameters);
	}
}
