/*
 * Renders a group as its children alone, in list order, with no markup of its own.
 */
package com.ixretia.web.renderer.html;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.webbean.WebBean;

public class RendererHTMLGroup extends RendererImpl implements Renderer{	
	
	public void render(Sink sink,  WebBean webbean) throws RenderException {
		renderChildren(sink, webbean);
	}
}
