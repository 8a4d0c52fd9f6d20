/*
 * Raw service that serves static files from a configured directory tree. init resolves the
 * document root to a canonical path ending in "/", makes the web root end in "/" and picks the
 * index file name; process relies on all three. For each request, process maps the URI path under
 * the web root onto the document root. It then redirects bare directories, serves the index file
 * for paths ending in "/", and answers 404 for missing files or files outside the root. It also
 * answers 304 for unchanged files and otherwise streams the bytes with length, type and
 * modification headers.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.util.XmlWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.webservice.IPersistentConfiguration;
import org.ixretia.wasp.webservice.Initializable;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceInstance;

/**
 * 
 * <p>
 * Title: FileGetService
 * </p>
 * <p>
 * Description: This service can be used to get plain files from registry
 * </p>
 * 
 */
public class FileGetService implements RawService, Initializable {
	/** Log all the messages */
	static Category cat = Category.getCategory(FileGetService.class.getName());

	/**
	 * Shared by every instance. The static block adds xml, xsl, xslt, js and css to the types the
	 * map already knows.
	 */
	static MimetypesFileTypeMap mimeMap = new MimetypesFileTypeMap();

	static {
		mimeMap.addMimeTypes("text/xml xml xsl xslt");
		mimeMap.addMimeTypes("application/x-javascript js");
		mimeMap.addMimeTypes("text/css css");
	}

	private String documentRoot = null;

	private String webRoot = "/";

	private String indexFile = "index.html";

	public void init(ServiceInstance serviceInstance) {
		try {
			IPersistentConfiguration persistentConfig = (IPersistentConfiguration) org.garnetor.wasp.Context
					.getInstance("org.ixretia.wasp.webservice.IPersistentConfiguration");
			Configurable configurable = persistentConfig.getServiceInstanceConfiguration(serviceInstance);
			FileGetServiceConfig config = (FileGetServiceConfig) configurable
					.narrow(FileGetServiceConfig.class);

			// read configuration
			String relativeDocRoot = config.getFileGetServiceDocRoot().getDocumentRoot();
			if (relativeDocRoot == null) {
				relativeDocRoot = "";
			}
			// A root starting with "/" is used as an absolute path; anything else, including the
			// empty default, is resolved under the service instance's own resource directory.
			relativeDocRoot = relativeDocRoot.replace('\\', '/');

			URL url = new URL(serviceInstance.getContext().getServiceInstance().getResource("/"));

			documentRoot = url.getFile();

			if (config.getFileGetServiceDocRoot().getIndexFile() != null) {
				indexFile = config.getFileGetServiceDocRoot().getIndexFile();
			}

			webRoot = config.getFileGetServiceDocRoot().getWebRoot();
			if (webRoot == null) {
				webRoot = "/";
			}
			// Ensures a trailing slash so process can strip the prefix by length, for example
			// "/files" becomes "/files/".
			if (!(webRoot.endsWith("/"))) {
				webRoot = webRoot + "/";
			}

			File root = null;
			if (relativeDocRoot.startsWith("/")) {
				root = new File(relativeDocRoot);
			} else {
				root = new File(documentRoot + "/" + relativeDocRoot);
			}

			// Canonical form with forward slashes and a trailing separator, so the prefix test in
			// process compares like with like.
			documentRoot = root.getCanonicalPath() + File.separator;
			documentRoot = documentRoot.replace('\\', '/');

			if (!root.exists() || !root.isDirectory() || !root.canRead()) {
				System.out.println("root: " + root.getAbsolutePath());
				cat.error("Can't initilaize service. Root directory is unreadable or doesn't exists");
				throw new RuntimeException(
						"Can't initilaize service. Root directory is unreadable or doesn't exists");
			}

		} catch (IOException e) {
			throw new RuntimeWrappedException(
					"Can't initilaize service. Possible bad root directory.", e);
		}
		cat.debug("Init root directory:" + documentRoot);
	}

	public void destroy() {
	}

	/**
	 * 
	 * @see org.ixretia.wasp.webservice.RawService#process(org.garnetor.transport.Connection)
	 */
	public void process(Connection conn) {
		OutputMessage out = conn.getOutputMessage();
		URI uri = conn.getURI();

		String fileName = null;
		try {
			fileName = uri.getPath();
			// Drops the web root except its final slash. With webRoot "/files/" (length 7), the
			// path "/files/a.css" becomes "/a.css", which is then appended to documentRoot.
			fileName = fileName.substring(webRoot.length() - 1);
			fileName = documentRoot + fileName;
			fileName = fileName.replace('\\', '/');

			// cut off fragment and query parts
			String endStrings = "#?";
			// The query is cut after the fragment, so a "?" that comes after a "#" is already
			// gone.
			for (int i = 0; i < endStrings.length(); i++) {
				int p = fileName.indexOf(endStrings.charAt(i));
				if (p >= 0) {
					fileName = fileName.substring(0, p);
				}
			}
			File testDir = new File(fileName);
			// A directory named without a trailing slash is redirected to the same URL plus "/",
			// so relative links in its index page resolve against the directory.
			if (testDir.isDirectory() && !fileName.endsWith("/")) {
				out.setStatusCode(302);
				out.setContentType("text/html");
				out.setStringHeader("Location", uri.toExternalForm() + "/");
				String link = XmlWriter.normalize(uri.toExternalForm() + "/");
				out.write((
						"<html><body>Redirected to <a href=\"" + link
								+ "\">" + link + "</a>.</body></html>")
						.getBytes());
				out.flush();
				return;
			}
			if (fileName.endsWith("/")) {
				fileName += indexFile;
			}

			if (fileName == null) {
				out.setStatusCode(400);
				out.setContentType("text/html");
				out
						.write("<html><body><h1>400: Bad request file parameter missing</h1></body></html>"
								.getBytes());
				out.flush();
				cat.debug("Bad request file parameter missing");
				return;
			}
			File f = new File(fileName);
			if (!f.exists() || !f.isFile() || !f.canRead()) {
				out.setStatusCode(404);
				out.setContentType("text/html");
				out.write("<html><body><h1>404: File not found</h1></body></html>"
						.getBytes());
				out.flush();
				cat.debug("File Not Found " + fileName);
				return;
			}

			// Resolving "..", and links where the platform supports them, yields the real
			// location; anything not starting with documentRoot gets the same 404 as a missing
			// file.
			String canPath = f.getCanonicalPath();
			canPath = canPath.replace('\\', '/');
			if (canPath.indexOf(documentRoot) != 0) {
				out.setStatusCode(404);
				out.setContentType("text/html");
				out.write("<html><body><h1>404: File not found</h1></body></html>"
						.getBytes());
				out.flush();
				cat
						.error("Requested file outside of root directory. "
								+ f.getCanonicalPath());
				return;
			}

			// Truncated to whole seconds because HTTP dates carry no milliseconds: 1700000123456
			// becomes 1700000123000, so it compares equal to the If-Modified-Since value sent back
			// for it.
			long modified = f.lastModified() / 1000 * 1000;
			long modifiedSince = -1l;
			// A missing or unparsable header leaves -1, which means the file is always sent.
			try {
				modifiedSince = conn.getInputMessage().getDateHeader(
						"If-Modified-Since");
			} catch (Exception e) {
			}
			if (modifiedSince != -1 && modified <= modifiedSince) {
				out.setStatusCode(304);
				out.flush();
				return;
			}
			out.setDateHeader("Last-Modified", modified);

			long length = f.length();
			out.setStringHeader("Content-Length", String.valueOf(length));

			String contentType = mimeMap.getContentType(f);
			out.setContentType(contentType);

			InputStream in = new FileInputStream(f);
			BufferedInputStream bis = new BufferedInputStream(in, 8192);
			byte[] bytes = new byte[8192];
			int len = 0;
			BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
			// The input stream is closed even if copying fails; an IOException anywhere in process
			// is only logged at debug level.
			try {
				synchronized (bos) {
					while ((len = bis.read(bytes)) != -1) {
						bos.write(bytes, 0, len);
					}
				}
			} finally {
				bis.close();
			}
			bos.flush();
			bos.close();
		} catch (IOException e) {
			cat.debug("IO error occured " + e.getMessage());
		}
	}

}
