/*
 * Streams a Download bean's input stream to the sink's output stream as a file attachment. The
 * content type and the Content-disposition header are set before any bytes are written.
 */
package com.ixretia.web.renderer.download;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.webbean.Download;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRenderer extends RendererImpl{
	/**
	 * Number of bytes read per chunk.
	 */
	public static final int BUFFER_SIZE=1000;
	
	public void render(Sink sink, WebBean webbean) throws RenderException {
		Download download = (Download)webbean;
		
		Context context = download.getContext();
		
		String filename = download.getFileName();
		
		context.setResponseContentType(download.getContentType());
		//TODO: set filename from InputFile, if InputFile is used
		context.addResponseHeader("Content-disposition", "attachment; filename="+filename);
		
		OutputStream output = sink.getOutputStream();
		
		// The property object must be an InputStream, or the cast throws ClassCastException.
		InputStream input = (InputStream)download.getPropertyObject();
		
		byte buffer[] = new byte[BUFFER_SIZE];

		int count;
		try {
			count = input.read(buffer);

			// read returns -1 at the end of the stream, and the loop stops on any count of zero or
			// less.
			while(count>0) {
				output.write(buffer, 0, count);
				count = input.read(buffer);
			}
		} catch (IOException e) {
			throw new RenderException("IO error during download rendering. ", e);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}		
	}
}
