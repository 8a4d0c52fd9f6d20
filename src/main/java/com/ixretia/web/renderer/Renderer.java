/*
 * Contract for writing one webbean's output to a Sink.
 */
package com.ixretia.web.renderer;

import com.ixretia.web.Sink;
import com.ixretia.web.webbean.WebBean;

public interface Renderer {

	public void render(Sink sink,  WebBean webbean) throws RenderException;
}
