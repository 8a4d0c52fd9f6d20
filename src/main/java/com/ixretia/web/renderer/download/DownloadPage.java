/*
 * Renders a download page as its children alone, in list order, with no output of its own.
 */
package com.ixretia.web.renderer.download;

import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.webbean.WebBean;

public class DownloadPage extends RendererImpl {
	public void render(Sink sink,  WebBean webbean) throws RenderException {
		renderChildren(sink, webbean);
	}
}
