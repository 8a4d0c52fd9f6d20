/*
 * Per-request Context built from the servlet request and response, the session stack and shared
 * helpers. The constructor copies its collaborators, then calls initParameters and initLAF, so the
 * stack must already give a global session. Request parameters are decoded once into paramTable,
 * which the inner ParamsImpl reads and replaces. The look and feel is kept as a numeric string
 * under "LAF" in the global session, where getLAF and setLAF read and write it. The URL getters
 * prefer system properties over the web configuration.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.RequestHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.webbean.Page;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ContextImpl is the implementation of Context used by application components
 * to interact with environment. Context contains informations about client,
 * session, and so on.
 */
class ContextImpl implements Context {
    static Category cat = Category.getCategory(ContextImpl.class.getName());

    HttpServletRequest request;

    MultipartRequest mrequest;

    HttpServletResponse response;

    SessionStack stack;

    Map paramTable;

    /**
     * Defaults to false until setParseAllowed is called.
     */
    boolean parseAllowed;

    TaskDispatcher taskDispatcher;

    LookAndFeel lookAndFeel;

    ReflectionHelper reflectionHelper;

    WebConfigurator webConfigurator;

    WebResourceBundle resourceBundle;

    /**
     * Free-form values for this context only, separate from both the global and local session
     * maps.
     */
    HashMap contextParameters = new HashMap();

    /**
     * Id generator memebers
     */
    int id = 1;

    Object lock = new Object();

    ParamsImpl params;

    String LAF;

    ServerSession httpSession;

    Page page;

    /**
     * Constructor of the Context object.
     */
    ContextImpl(HttpServletRequest request, HttpServletResponse response,
            MultipartRequest mrequest, SessionStack stack,
            TaskDispatcher taskDispatcher, LookAndFeel lookAndFeel,
            ReflectionHelper reflectionHelper, WebConfigurator webConfigurator,
            WebResourceBundle resourceBundle, ServerSession httpSession) {

        this.request = request;
        this.response = response;
        this.stack = stack;
        this.taskDispatcher = taskDispatcher;
        this.lookAndFeel = lookAndFeel;
        this.mrequest = mrequest;
        this.reflectionHelper = reflectionHelper;
        this.webConfigurator = webConfigurator;
        this.resourceBundle = resourceBundle;
        this.httpSession = httpSession;

        // Parameters are decoded before initLAF runs, but initLAF reads "LAF" straight from the
        // request rather than from paramTable.
        initParameters();
        initLAF();
    }

    public void putValue(String key, Object value) {
        contextParameters.put(key, value);
    }

    public Object getValue(String key) {
        return contextParameters.get(key);
    }

    /**
     * Initialize look and feel.
     */
    private void initLAF() {
        // get LAF from globals
        String sLAF = (String) getGlobalSession().getValue("LAF");

        // if found assign
        if (sLAF != null) {
            LAF = sLAF;
        } else {
            // store the configured default look and feel
            getGlobalSession().putValue("LAF", String.valueOf(lookAndFeel.getDefaultLAF()));
        }

        // get parameter from web
        String newLAF = request.getParameter("LAF");

        // if requested, change; a value that is not a number is ignored
        if (newLAF != null) {
            // Only a value that parses as an int is stored: "LAF=2" switches the session to 2,
            // while "LAF=abc" is dropped and the stored value is kept.
            try {
                Integer.parseInt(newLAF);
                // LAF changed
                LAF = newLAF;

                // event change state of global session
                getGlobalSession().putValue("LAF", newLAF);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Builds paramTable, where a name with several values maps to a String[] and a name with one
     * value maps to that String. Each value is re-encoded with the request's character encoding.
     */
    private void initParameters() {
        paramTable = new HashMap();

        boolean multipart = mrequest != null;

        // For a multipart request only the multipart parameters are used; ordinary request
        // parameters are not read at all.
        if (multipart) {
            Enumeration names = mrequest.getParameterNames();
            if (names != null) {
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();

                    // special parameter "carrybag" is skipped
                    if (name.startsWith("carrybag")) {
                        continue;
                    }

                    String[] values = RequestHelper.changeEncoding(mrequest
                            .getParameterValues(name), request
                            .getCharacterEncoding());
                    if (values.length > 1) {
                        paramTable.put(name, values);
                    } else {
                        paramTable.put(name, values[0]);
                    }
                }
            }
        }
        if (!multipart) {
            // common parameters from request
            Enumeration names = request.getParameterNames();

            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();

                // special parameter "carrybag" is skipped
                if (name.startsWith("carrybag")) {
                    continue;
                }

                String[] values = RequestHelper.changeEncoding(request
                        .getParameterValues(name), request
                        .getCharacterEncoding());
                if (values.length > 1) {
                    paramTable.put(name, values);
                } else {
                    paramTable.put(name, values[0]);
                }
            }
        }
    }

    public Session getGlobalSession() {
        return stack.getGlobalSession();
    }

    public LocalSession getLocalSession() {
        return stack.getCurrentSession();
    }

    /**
     * Created on first use. It holds no state of its own, so every call sees the current
     * paramTable.
     */
    public Params getParams() {
        if (params == null) {
            params = new ParamsImpl();
        }

        return params;
    }

    /**
     * Reads the global session, not the LAF field, so a change made through setLAF or another
     * context on the same session shows up here. Throws NumberFormatException if the stored value
     * is missing or not numeric.
     */
    public int getLAF() {
        return Integer.parseInt((String) getGlobalSession().getValue("LAF"));
    }

    public void setLAF(int LAF) {
        getGlobalSession().putValue("LAF", String.valueOf(LAF));
    }

    /**
     * Yields "i1", "i2", "i3" and so on, restarting at "i1" after resetIdGenerator.
     */
    public String getNextId() {
        synchronized (lock) {
            return "i" + String.valueOf(id++);
        }
    }

    public void resetIdGenerator() {
        synchronized (lock) {
            id = 1;
        }
    }

    public SessionStack getSessionStack() {
        return stack;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public boolean isParseAllowed() {
        return parseAllowed;
    }

    public void setParseAllowed(boolean parseAllowed) {
        this.parseAllowed = parseAllowed;
    }

    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * @see com.ixretia.web.Context#getUserRoles()
     */
    public UserRoles getUserRoles() {
        return taskDispatcher.getUserRoles();
    }

    /**
     * Returns browser type
     * <ul>
     * <li> opera - browser is recognized like Opera
     * <li> gecko - browser is recognized as mozilla using mozilla engine
     * <li> ie6 - internet explorer version 6
     * <li> ie5.5 - internet explorer version 5.5
     * <li> ie5.0 - internet explorer version 5.0
     * <li> ie - other internet explorer version
     * <li> nn4 - netscape version 4 browser
     * <li> unknown - browser is not recognized
     * </ul>
     * 
     * @return
     */
    public String getBrowserType() {
        String userAgent = getRequest().getHeader("User-Agent");
        if (userAgent == null) {
            userAgent = "";
        }
        if (userAgent.indexOf("Opera") > -1) {
            return "opera";
        }
        if (userAgent.indexOf("Gecko") > -1) {
            // mozilla, netscape 6, netscape 7, etc....
            return "gecko";
        }
        if (userAgent.indexOf("MSIE 6.") > -1) {
            return "ie6";
        }
        if (userAgent.indexOf("MSIE 5.5") > -1) {
            return "ie5.5";
        }
        if (userAgent.indexOf("MSIE 5.0") > -1) {
            return "ie5.0";
        }
        if (userAgent.indexOf("MSIE") > -1) {
            return "ie";
        }
        // Netscape navigator
        int mozillaIndex = userAgent.indexOf("Mozilla/4.");
        if (mozillaIndex > -1) {
            String sub = userAgent.substring(mozillaIndex + 10);

            int spaceIndex = sub.indexOf(" ");
            if (spaceIndex == 2) {
                return "nn4";
            }
        }

        return "unknown";
    }

    /**
     * GetMultipartRequest.
     * 
     * @return
     */
    public MultipartRequest getMrequest() {
        return mrequest;
    }

    public void setMrequest(MultipartRequest mrequest) {
        this.mrequest = mrequest;
    }

    /**
     * @see com.ixretia.web.Context#addResponseHeader(java.lang.String,
     *      java.lang.String)
     */
    public void addResponseHeader(String name, String value) {
        response.addHeader(name, value);
    }

    /**
     * @see com.ixretia.web.Context#setResponseContentType(java.lang.String)
     */
    public void setResponseContentType(String contentType) {
        response.setContentType(contentType);
    }

    public ReflectionHelper getReflectionHelper() {
        return reflectionHelper;
    }

    public WebConfigurator getWebConfigurator() {
        return webConfigurator;
    }

    /**
     * Inner class that works on the enclosing context's paramTable field as it is when each call
     * is made.
     */
    class ParamsImpl implements Context.Params {

        public String getParameter(String key) {
            // Throws ClassCastException for a multi-valued name, whose value is a String[]; use
            // getParameterAsObject for those.
            return (String) paramTable.get(key);
        }

        public Object getParameterAsObject(String key) {
            return paramTable.get(key);
        }

        public Iterator getParameterNames() {
            return paramTable.keySet().iterator();
        }

        /**
         * Returns the live table, so changes made through it affect later lookups.
         */
        public Map getParameterMap() {
            return paramTable;
        }

        public void addActionParameters(Map parameters) {
            // Entries in the given map overwrite request parameters with the same name.
            paramTable.putAll(parameters);
        }

        public void putParameters(Map parameters) {
            // Replaces the table by reference; later lookups and the map from getParameterMap use
            // the caller's map.
            paramTable = parameters;
        }
    }

    /**
     * Method getResourceBundle.
     * 
     * @return WebResourceBundle
     */
    public WebResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Method setResourceBundle.
     * 
     * @param b
     */
    public void setResourceBundle(WebResourceBundle b) {
        resourceBundle = b;
    }

    public ServerSession getHttpSession() {
        return httpSession;
    }

    public String getUrl() {
        Configuration config = (Configuration) getWebConfigurator().getConfiguration();
        
        
        // A system property set at runtime overrides the configured URL. The configuration is
        // still fetched and cast before this check.
        if(System.getProperty(URL_PROPERTY_NAME) != null) {
            return System.getProperty(URL_PROPERTY_NAME);
        }
        
        return config.getWebFramework().getUrl();
    }
    
    public String getSecureUrl() {
        Configuration config = (Configuration) getWebConfigurator().getConfiguration();
        
        
        if(System.getProperty(SECURE_URL_PROPERTY_NAME) != null) {
            return System.getProperty(SECURE_URL_PROPERTY_NAME);
        }
        
        return config.getWebFramework().getSecureUrl();
    }
}
