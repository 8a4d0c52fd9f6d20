/*
 * Base renderer that writes a bean by calling each child's own render(sink) in list order.
 * Subclasses write their markup around renderChildren.
 */
package com.ixretia.web.renderer;

import com.ixretia.web.Sink;
import com.ixretia.web.webbean.WebBean;

import java.util.Iterator;
import java.util.List;

public class RendererImpl implements Renderer {
	public void renderChildren(Sink sink, WebBean webbean) throws RenderException {
		List children = webbean.getChildList();
		// A null child list writes nothing.
		if(children!=null) {
			for(Iterator i=children.iterator();i.hasNext();) {
				WebBean bean = (WebBean)i.next();
				//process child bean
				bean.render(sink);
			}
		}
	}

	public void render(Sink sink,  WebBean webbean) throws RenderException {
		renderChildren(sink, webbean);
	}
}
