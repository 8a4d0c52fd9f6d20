/*
 * Handles every GET and POST as one request cycle for the web framework. init builds shared static
 * helpers from the configuration that initApp loads. doPost then parses an optional multipart
 * body, rebuilds the session stack from carrybag parameters, resolves a server session and hands a
 * root Page to the TaskDispatcher. The resulting look and feel picks a Sink, the page renders into
 * it, and for XSLT output the buffered XML is transformed before the sink is flushed to the
 * response. A failure in that cycle is logged with its unwrapped causes and rendered through the
 * configured error task.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.ReloadConfig;
import com.ixretia.web.util.SerializationHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.util.session.ServerSessionContext;
import com.ixretia.web.util.upload.HttpMultipartParser;
import com.ixretia.web.util.upload.MultipartParser;
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.webbean.Page;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebServlet extends HttpServlet {

      static Category cat = Category.getCategory(WebServlet.class.getName());
      /**
       * TaskDispatcher instance is used in servlet for finding tasks, which will be executed.
       */
      protected static TaskDispatcher taskDispatcher = null;
      /**
       * LookAndFeel instanse is used for choosing look and feel.
       */
      protected static LookAndFeel lookAndFeel = null;
      /**
       * ReflectionHelper instance is used for instantiating WebBeans and executing their methods.
       */
      protected static ReflectionHelper reflectionHelper = null;
      /**
       * XSLTTransformer instance is used for XSLT transformations.
       */
      protected static XSLTTransformer xsltTransformer = null;
      /**
       * WebConfigurator instance is used for configuration.
       */
      protected static WebConfigurator webConfigurator = null;

      /**
       * Resource bundle.
       */
      protected static WebResourceBundle resourceBundle = null;
      
      /**
       * Holds the server sessions that are looked up by the session ID request parameter; init
       * creates it once and all requests share it.
       */
      protected static ServerSessionContext httpSessionContext = null;

      /**
       * Initialization method is overriden according to application requirements.
       *
       * @param config ServletConfig instance.
       * @throws ServletException
       */
      public void init(ServletConfig config) throws ServletException {
            super.init(config);
            // initApp must run first because every later step in init reads the static
            // webConfigurator it assigns; if it fails, init stops before any helper is built.
            initApp(config);
            try {
                  webConfigurator.initializeWebBeanConfigurator();
                  Configuration cfg = (Configuration) webConfigurator.getConfiguration();
                  taskDispatcher    = TaskDispatcher.getInstance(webConfigurator);
                  lookAndFeel       = LookAndFeel.getInstance(cfg);
                  reflectionHelper  = new ReflectionHelper();
                  xsltTransformer   = new XSLTTransformer();
                  httpSessionContext = new ServerSessionContext(30);
                  // WebResourceBundle init
                  resourceBundle    = WebResourceBundle.getInstance(cfg);
                  // Plugin resource bundles can only be added once the bundle exists; any
                  // exception in this block is logged and rethrown as ServletException, so the
                  // servlet is not put into service.
                  resourceBundle.initPluginsResourceBundle(webConfigurator);
            } catch (Exception e) {
                  cat.error("WebServlet initialization error.", e);
                  throw new ServletException(e);
            }
      }

      /**
       * Retrieves the WebConfigurator instance for the application.
       *
       * @param config ServletConfig
       * @throws ServletException
       */
      public void initApp(ServletConfig config) throws ServletException {
            try {
                  // config.xml is located relative to the real path of the web application root
                  // and is mapped onto the Configuration class.
                  webConfigurator = WebConfigurator.getInstance(config.getServletContext().getRealPath(""),
                                                                "config.xml",
                                                                Configuration.class);
            } catch (Exception e) {
                  cat.error("WebServlet initialization error.", e);
                  throw new ServletException(e);
            }
      }

      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            // GET is handled exactly like POST, so query string parameters go through the same
            // processing.
            doPost(req, resp);
      }

      protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            // The start time is kept for the optional timing footer written after the page.
            long time = System.currentTimeMillis();
            // parameters are read byte for byte, as the servlet default is; RequestHelper recodes them to UTF-8
            if (req.getCharacterEncoding() == null) req.setCharacterEncoding("ISO-8859-1");
            Sink sink = null;
            Exception initException = null;
            Configuration config = (Configuration)webConfigurator.getConfiguration();
            // Concatenating with an empty string turns a missing content type into the text null,
            // which never matches multipart, so no null check is needed below.
            String type = "" + req.getContentType();
            MultipartRequest mprequest = null;
            boolean multipart = type.toLowerCase().startsWith("multipart/form-data");
            
            // contLength and maxPostSize read the same setting; contLength is checked later
            // against the declared request length for both multipart and plain requests.
            int contLength = config.getWebFramework().getMaxUploadSize();
            if (multipart) {
                  try {
                        String saveDirectory = webConfigurator.getConfigRoot() + "/" + config.getWebFramework().getUploadTempDir();
                        int maxPostSize = config.getWebFramework().getMaxUploadSize();
                        // The parser reads the body here, and uploaded parts are stored in the
                        // upload temp directory below the configuration root.
                        MultipartParser parser = new HttpMultipartParser(req, maxPostSize);
                        mprequest = new MultipartRequest(parser, saveDirectory, maxPostSize);
                  } catch (Exception e) {
                        cat.error("Multipart request error", e);
                        // After a parse failure the request is treated as non-multipart, so
                        // parameters are read from req; the exception is held until the main try
                        // block so the error page is still rendered.
                        multipart = false;
                        initException = e;
                  }
            }
            
            try {

                  // A stylesheet cache clear request is honoured before any task runs: multipart
                  // forms pass the whole parsed request, others pass only the
                  // clear-stylesheet-cache parameter. Failures here skip the error page and go
                  // straight to the container.
                  if (mprequest != null) {
                        ReloadConfig.clearStyleSheetCache(mprequest, config, xsltTransformer);
                  } else {
                        ReloadConfig.clearStyleSheetCache(req.getParameter("clear-stylesheet-cache"), config, xsltTransformer);
                  }
            } catch (Exception e) {
                  cat.error("Internal error", e);
                  throw new ServletException(e);
            }
            SessionStack stack = null;
            String encodedStack = null;
            if (multipart) {
                  encodedStack = mprequest.getParameter("carrybag0");
            } else {
                  encodedStack = req.getParameter("carrybag0");
            }
            // Without carrybag0 the request starts a fresh stack that holds one new LocalSession.
            if (encodedStack == null) {
                  stack = new SessionStack();
                  LocalSession ls = new LocalSessionImpl();
                  stack.addSession(ls);
            } else {
                  // The serialized stack may be split over carrybag0, carrybag1 and so on, and
                  // reading stops at the first missing index. For example, with carrybag0,
                  // carrybag1 and carrybag3 only the first two parts are collected.
                  int i = 1;
                  List parts = new ArrayList();
                  while (encodedStack != null) {
                        parts.add(encodedStack);
                        if (multipart) {
                              encodedStack = mprequest.getParameter("carrybag" + i);
                        } else {
                              encodedStack = req.getParameter("carrybag" + i);
                        }
                        i++;
                  }
                  // The collected parts are passed in index order to be deserialized into one
                  // stack.
                  stack = SerializationHelper.deserializeSessionStack(parts.toArray());
            }

            // HTTP session
            // get sessionID from request
            String sessionID = null;
            if (multipart) {
                  sessionID = mprequest.getParameter(Context.SESSION_ID);
            } else {
                  sessionID = req.getParameter(Context.SESSION_ID);
            }
            // find session and if match, than recover of it's context info
            ServerSession httpSession = null;
            // The reserved NO_SESSION_ID value asks for a new server session; any other ID is
            // looked up.
            if (sessionID != null) {
                  // no session
                  if (sessionID.equals(Context.NO_SESSION_ID)) {
                        httpSession = httpSessionContext.newSession();
                  // session
                  } else {
                        httpSession = httpSessionContext.getSession(sessionID);
                  }
            }
            // Covers both a missing session ID and an ID for which the context returns no session,
            // so httpSession is never null below.
            if (httpSession == null) {
                  httpSession = httpSessionContext.newSession();
            }

            // The context bundles the request, the optional multipart request and all shared
            // helpers. It is built outside the try block because the error path also renders with
            // it.
            Context context = new ContextImpl(
                              req, 
                              resp,
                              mprequest,
                              stack,
                              taskDispatcher,
                              lookAndFeel,
                              reflectionHelper,
                              webConfigurator,
                              resourceBundle,
                              httpSession
                        );

            // requested stylesheet
            String stylesheetLocation = getServletContext().getRealPath(config.getWebFramework().getStylesheetLocation());
            try {
                  if (initException != null) {
                        // A deferred multipart parse error is rethrown here, so it takes the same
                        // logging and error page path as task failures.
                        throw initException;
                  }
                  
                  // check max size for uploaded files
                  if (req.getContentLength() > contLength) {
                        // The declared length is compared to the configured maximum, and this
                        // happens after the multipart parser has already run. A 5000000 byte post
                        // with a 1000000 limit fails here, while a request with no declared length
                        // reports -1 and passes.
                        throw new WebException("Uploaded file is too long.");
                  }
                  
                  // render root Page
                  Page page = new Page(context);
                  // The sink is chosen from context.getLAF() only after the dispatcher has
                  // processed the root page.
                  taskDispatcher.process(context, page);

                  // DOWNLOAD sets no content type here, XSLT buffers XML for a later
                  // transformation, and every other value writes HTML directly to the response.
                  switch(context.getLAF()) {
                        case LookAndFeel.DOWNLOAD:
                              sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
                              break;
                        case LookAndFeel.XSLT:
                              resp.setContentType("text/html");
                              String dtdURL = config.getWebFramework().getDtdUrl();
                              sink = new XSLTSink(new PrintStream(resp.getOutputStream()),
                                          stylesheetLocation,
                                          dtdURL,
                                          xsltTransformer);
                              break;
                        default:
                              resp.setContentType("text/html");
                              sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
                              break;
                  }
                  
                  // These headers ask browsers and proxies not to cache the response; they are set
                  // before rendering, while headers can still be changed.
                  resp.setHeader("Expires", "Mon, 06 May 1999 01:01:01 GMT");
                  resp.setHeader("Pragma", "no-cache");
                  resp.addHeader("Pragma", "no-proxy");
                  
                  page.render(sink);
                  if (context.getLAF() == LookAndFeel.XSLT) {
                        XSLTSink xsink = (XSLTSink)sink;
                        //write debug
                        if (config.getWebFramework().getDebug().isWriteOutputXML()) {
                              // The XML is written to the debug file before the transformation, so
                              // the file holds the exact transformation input even if transform
                              // then fails.
                              writeDebug(xsink.getDebugInstance());
                        }
                        // transform fills the sink's internal buffer; nothing reaches the response
                        // until the flush below.
                        xsink.transform();
                  }
                  sink.flush();
                  // The timing and memory footer is appended after the page body, only for HTML
                  // and XSLT output, and measures the time since doPost began.
                  if (config.getWebFramework().getDebug().isDisplayTimeInfo()) {
                        switch(context.getLAF()) {
                              case LookAndFeel.HTML:
                              case LookAndFeel.XSLT:
                                    resp.getOutputStream().println("<hr><center><font size='-1' color='gray'>Total generation time " +
                                                                   (System.currentTimeMillis() - time) + " ms</center>");
                                    Runtime runtime = Runtime.getRuntime();
                                    
                                    resp.getOutputStream().println("<pre>Total memory:" + runtime.totalMemory() + "");
                                    resp.getOutputStream().println("Free  memory:" + runtime.freeMemory() + "</pre>");
                                    resp.getOutputStream().println("</font>");
                                    break;
                              default:
                                    break;
                        }
                  }
                  resp.flushBuffer();
                  
            // Exception handling
            } catch (Exception e) {
                  try {
                      Throwable t = e;
                      
                      // log the original exception
                      cat.error("Web Framework exception", e);
                      
                      // searching for the causa of exception thrown
                      while (true) {
                            // Each recognised wrapper is replaced by its cause, and that cause is
                            // logged. For example, an InvocationTargetException wrapping a
                            // WebException that wraps an IOException logs the WebException, then
                            // the IOException, and stops because IOException is not a wrapper. A
                            // null cause also ends the loop.
                            if (WebException.class.isAssignableFrom(t.getClass())) {
                                  t = ((WebException)t).getNestedException();
                            } else if (InvocationTargetException.class.isAssignableFrom(t.getClass())) {
                                  t = ((InvocationTargetException)t).getTargetException();
                            } else if (UndeclaredThrowableException.class.isAssignableFrom(t.getClass())) {
                                  t = ((UndeclaredThrowableException)t).getUndeclaredThrowable();
                            } else {
                                  break;
                            }
                            if (t == null) {
                                  break;
                            }
                            cat.error("=======================================================================");
                            cat.error("", t);
                      }

                      // call the error site task with exception text for displaying in error page
                      Configuration.TaskDispatcher tdConfig = config.getWebFramework().getTaskDispatcher();

                      // render error page
                      Page page = new Page(context);
                      
                      // The error task id from the TaskDispatcher configuration must be
                      // registered; otherwise this WebException falls to the outer catch and
                      // becomes a ServletException.
                      if (!context.getTaskDispatcher().checkTaskId(tdConfig.getErrorTaskId())) {
                            throw new WebException("Error task doesn't exist, taskName: " + tdConfig.getErrorTaskId());
                      }
                      // The error task class is loaded by name and built through its no-argument
                      // constructor, and it receives the original exception e rather than the
                      // unwrapped cause.
                      ErrorTask error = (ErrorTask) Class.forName(context.getTaskDispatcher().getTaskClassName(tdConfig.getErrorTaskId())).newInstance();
                      error.process(context, page, e);

                      //render
                      switch(context.getLAF()) {
                            case LookAndFeel.XSLT:
                                  String dtdURL = config.getWebFramework().getDtdUrl();
                                  sink = new XSLTSink(new PrintStream(resp.getOutputStream()),
                                              stylesheetLocation,
                                              dtdURL,
                                              xsltTransformer);
                                  break;
                            default:
                                  sink = new OutputStreamSink(new PrintStream(resp.getOutputStream()));
                                  break;
                      }
                      // Unlike the normal path, error rendering sets no content type and writes no
                      // debug file or timing footer.
                      page.render(sink);
                      if (context.getLAF() == LookAndFeel.XSLT) {
                            XSLTSink xsink = (XSLTSink)sink;
                            xsink.transform();
                      }
                      sink.flush();

                      
                  // catching error from error page
                  } catch (Exception ex) {
                        // A failure while producing the error page reaches the container as a
                        // ServletException.
                        cat.error("Internal error", ex);
                        throw new ServletException(ex);
                  }
            }
      }

      /**
       * Writes the untransformed XML to outputXMLPath below the configuration root and replaces
       * the file on each request; errors are only logged and do not affect the response.
       */
      private void writeDebug(String instance) {
            try {
                  Configuration c = (Configuration) webConfigurator.getConfiguration();
                  // debug
                  String debugFilePath = webConfigurator.getConfigRoot();
                  debugFilePath = debugFilePath + "/" + c.getWebFramework().getDebug().getOutputXMLPath();
                  FileOutputStream fos = new FileOutputStream( debugFilePath );
                  try {
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        // The text is encoded as UTF-8. Closing the writer closes the buffered and
                        // file streams, and the finally block still closes the file stream if
                        // writing fails.
                        OutputStreamWriter out = new OutputStreamWriter( bos, "UTF-8" );
                        out.write(instance);
                        out.close();
                        bos.close();
                  } finally {
                        fos.close();
                  }
            } catch (Exception e) {
                  cat.error("Error while writting debug.", e);
            }
      }

}
