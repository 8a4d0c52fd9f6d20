/*
 * Writes a group list as a bordered header table showing the group's name, then a second bordered
 * table with one row and cell for each child bean.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBean;

import java.util.Iterator;
import java.util.List;

public class RendererHTMLGroupList extends RendererImpl implements Renderer{	
	
	public void render(Sink sink,  WebBean webbean) throws RenderException {
		Group group = (Group)webbean;
		sink.println("<table border='1'><tr><td>"+(group.getName()!=null?(" name=\""+group.getName()+"\" "):"")+"");
		sink.println("</td></tr></table>");
		
		// A null or empty child list still gives an empty bordered table.
		List children = webbean.getChildList();
		sink.println("<table border='1'>");
		if(children!=null) {
			for(Iterator i=children.iterator();i.hasNext();) {
				sink.println("<tr><td>");
				WebBean bean = (WebBean)i.next();
				bean.render(sink);
				sink.println("</td></tr>");
			}
		}
		sink.println("</table>");
	}
}
