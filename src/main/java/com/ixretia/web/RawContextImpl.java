/*
 * Holds the per-request state handed to tasks: request parameters, the session stack,
 * look-and-feel, browser type, response access and shared helpers. The constructor stores its
 * collaborators and takes the URI and output message from the connection. It then fills the
 * parameter table from either the multipart request or the plain URI, and finally settles the
 * look-and-feel against the global session. Parameters are read through the inner ParamsImpl,
 * which works directly on the outer table, so replacing or extending the table through it affects
 * every later lookup. Element ids come from a counter guarded by a lock object.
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

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;

public class RawContextImpl implements Context {
    static Category cat = Category.getCategory(RawContextImpl.class.getName());

    /**
     * Next number handed out by getNextId; it starts at 1 and is only changed while holding lock.
     */
    int id = 1;
    Object lock = new Object();
    MultipartRequest mrequest;

    /**
     * Stays null until initLAF finds a session value or a numeric request value; getLAF reads the
     * session, not this field.
     */
    String LAF;
    SessionStack stack;
    /**
     * Maps each parameter name to a String for one value or to a String[] for several; ParamsImpl
     * reads it and can replace it.
     */
    Map paramTable;
    boolean parseAllowed;
    TaskDispatcher taskDispatcher;
    LookAndFeel lookAndFeel;
    ReflectionHelper reflectionHelper;
    WebConfigurator webConfigurator;
    WebResourceBundle resourceBundle;

    Page page;

    Connection connection;
    URI request;
    OutputMessage response;

    ParamsImpl params;

    ServerSession httpSession;
    /**
     * Per-context values for putValue and getValue, kept apart from both the sessions and the
     * request parameters.
     */
    private HashMap contextParameters = new HashMap();

    private String browserType = "unknown";

    public RawContextImpl(Connection connection, MultipartRequest mrequest,
                          SessionStack stack, TaskDispatcher taskDispatcher,
                          LookAndFeel lookAndFeel, ReflectionHelper reflectionHelper,
                          WebConfigurator webConfigurator, WebResourceBundle resourceBundle,
                          ServerSession httpSession, String browserType) {
        this.connection = connection;
        this.request = connection.getURI();
        this.response = connection.getOutputMessage();
        this.stack = stack;
        this.taskDispatcher = taskDispatcher;
        this.lookAndFeel = lookAndFeel;
        this.mrequest = mrequest;
        this.reflectionHelper = reflectionHelper;
        this.webConfigurator = webConfigurator;
        this.resourceBundle = resourceBundle;
        this.httpSession = httpSession;
        this.browserType = browserType;
        // Order matters: the parameter table is built first, and initLAF then reads request and
        // stack, which are assigned above.
        initParameters();
        initLAF();
    }

    private void initLAF() {
        String sLAF = (String) getGlobalSession().getValue("LAF");
        if (sLAF != null) {
            this.LAF = sLAF;
        } else {
            // Only the session gets the default here; this.LAF stays null unless the request
            // parameter below sets it.
            getGlobalSession().putValue("LAF", String.valueOf(this.lookAndFeel.getDefaultLAF()));
        }

        // A numeric "LAF" request parameter overrides the session value and is saved there, so it
        // carries over to later requests. Any other value is ignored.
        String newLAF = request.getParameter("LAF");
        if (newLAF != null) {
            try {
                Integer.parseInt(newLAF);
                this.LAF = newLAF;
                getGlobalSession().putValue("LAF", newLAF);
            } catch (NumberFormatException e) {
            }
        }
    }

    private void initParameters() {
        paramTable = new HashMap();
        // When a multipart request is given, it supplies the parameters and the URI parameters are
        // not read at all.
        boolean multipart = mrequest != null;
        if (multipart) {
            // all requests with multipart header are taken as mrequest
            // mrequest contains all parameters
            Enumeration names = mrequest.getParameterNames();
            if (names != null) {
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();
                    // overe ci sa nacitava carry bag
                    if (!name.startsWith("carrybag")) {
                        // Values pass through RequestHelper.changeEncoding with a null second
                        // argument before they are stored.
                        String[] values = RequestHelper.changeEncoding(mrequest.getParameterValues(name), null);
                        // nacitaj parameter do tabulky parametrov
                        if (values.length > 1) {
                            paramTable.put(name, values);
                        } else {
                            paramTable.put(name, values[0]);
                        }
                    }
                }
            }
        }
        if (!multipart) {
            // all requests without multipart header are taken as requests
            Set names = request.getParameterNames();
            if (names == null) {
                // No names leaves an empty table rather than a null one, since the table was
                // created above.
                return;
            }
            Iterator it = names.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // overe ci sa nacitava carry bag
                if (!name.startsWith("carrybag")) {
                    // Example: ?a=1&a=2&b=3 stores a as the array {"1","2"} and b as the plain
                    // String "3".
                    String[] values = RequestHelper.changeEncoding(request.getParameters(name), null);
                    // nacitaj parameter do tabulky parametrov
                    if (values.length > 1) {
                        paramTable.put(name, values);
                    } else {
                        paramTable.put(name, values[0]);
                    }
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

    public Context.Params getParams() {
        // Created on first call and then reused; it keeps no state of its own and reads the
        // current paramTable on each call.
        if (params == null) {
            params = new ParamsImpl();
        }
        return params;
    }

    /**
     * Throws NumberFormatException if the stored value is not numeric.
     */
    public int getLAF() {
        // Reads the value stored by initLAF or setLAF in the global session rather than the LAF
        // field.
        return Integer.parseInt(((String) getGlobalSession().getValue("LAF")));
    }

    public void setLAF(int LAF) {
        getGlobalSession().putValue("LAF", String.valueOf(LAF));
    }

    public String getNextId() {
        synchronized (lock) {
            // Post-increment returns the current value before advancing, so ids run "i1", "i2" and
            // so on.
            return "i" + String.valueOf(id++);
        }
    }

    public void resetIdGenerator() {
        synchronized (lock) {
            // The next getNextId call returns "i1" again.
            id = 1;
        }
    }

    public SessionStack getSessionStack() {
        return stack;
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

    public UserRoles getUserRoles() {
        // Roles come from the task dispatcher, not from the session.
        return taskDispatcher.getUserRoles();
    }

    public MultipartRequest getMrequest() {
        return mrequest;
    }

    public void setMrequest(MultipartRequest mrequest) {
        this.mrequest = mrequest;
    }

    public void addResponseHeader(String name, String value) {
        response.setStringHeader(name, value);
    }

    public void setResponseContentType(String contentType) {
        response.setContentType(contentType);
    }

    public String getBrowserType() {
        return browserType;
    }

    /**
     * Static and needing only the connection, so it can run before any context is built.
     */
    public static String getBrowserType(Connection connection) {
        String userAgent = null;
        try {
            // A failed header read is only logged; detection then goes on with an empty string,
            // which matches nothing and ends in "unknown".
            userAgent = connection.getInputMessage().getStringHeader("User-Agent");
        }
        catch (IOException e) {
            cat.debug("Can't determine User-Agent", e);
        }

        if (userAgent == null) {
            userAgent = "";
        }

        // Tests run in order and the first match wins, so a string holding both "Opera" and "MSIE"
        // yields "opera", and "MSIE 6." is checked before the bare "MSIE".
        if (userAgent.indexOf("Opera") > -1) {
            return "opera";
        }
        if (userAgent.indexOf("Gecko") > -1) {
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

        // Example: "Mozilla/4.78 [en]" leaves "78 [en]" after the prefix, whose first space is at
        // index 2, giving "nn4". Any other position, or no space, falls through to "unknown".
        int mozillaIndex = userAgent.indexOf("Mozilla/4.");
        if (mozillaIndex > -1) {
            String sub = userAgent.substring(mozillaIndex + "Mozilla/4.".length());
            int spaceIndex = sub.indexOf(" ");

            if (spaceIndex == 2) {
                return "nn4";
            }
        }

        return "unknown";
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public ReflectionHelper getReflectionHelper() {
        return reflectionHelper;
    }

    public WebConfigurator getWebConfigurator() {
        return webConfigurator;
    }

    public WebResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(WebResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public ServerSession getHttpSession() {
        return httpSession;
    }

    public String getUrl() {
        // The system property, when set, takes precedence over the URL in the web framework
        // configuration.
        if (System.getProperty(URL_PROPERTY_NAME) != null) {
            return System.getProperty(URL_PROPERTY_NAME);
        }
        
        Configuration config = (Configuration) getWebConfigurator().getConfiguration();
        return config.getWebFramework().getUrl();
    }

    public String getSecureUrl() {
        // Same precedence as getUrl: the system property first, then the configured secure URL.
        if (System.getProperty(SECURE_URL_PROPERTY_NAME) !=null ) {
            return System.getProperty(SECURE_URL_PROPERTY_NAME);
        }
        
        Configuration config = (Configuration) getWebConfigurator().getConfiguration();
        return config.getWebFramework().getSecureUrl();
    }

    public void putValue(String key, Object value) {
        contextParameters.put(key, value);
    }

    /**
     * Returns null both for keys never put and for keys stored with a null value.
     */
    public Object getValue(String key) {
        return contextParameters.get(key);
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Inner, non-static class: every call reads the enclosing context's paramTable field, so a
     * table swapped in later is seen at once.
     */
    public class ParamsImpl implements Context.Params {
        public String getParameter(String key) {
            // The cast only suits single-valued names; names with several values hold a String[],
            // which getParameterAsObject returns as is.
            return (String) paramTable.get(key);
        }

        public Object getParameterAsObject(String key) {
            return paramTable.get(key);
        }

        public Iterator getParameterNames() {
            return paramTable.keySet().iterator();
        }

        public Map getParameterMap() {
            // Returns the live table, so changes made through the map show in every lookup.
            return paramTable;
        }

        public void addActionParameters(Map parameters) {
            // Entries whose names already exist replace the values read from the request.
            paramTable.putAll(parameters);
        }

        public void putParameters(Map parameters) {
            // Replaces the whole table: parameters read in the constructor are gone unless the new
            // map holds them, and later lookups use the given map itself.
            RawContextImpl.this.paramTable = parameters;
        }
    }
}
