package com.ixretia.web;

import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.webbean.Page;

import java.util.Iterator;
import java.util.Map;

/**
 * Context is interface which is used by application components to interact with
 * environment. Context contains informations about client, session, and so on.
 */

public interface Context {
    /**
     * From this url will be generated actionUrl to server for actionEvent at
     * client side.
     */
    public static final String URL_PROPERTY_NAME = "wasp.web.url";

    /**
     * secure url 
     */
    public static final String SECURE_URL_PROPERTY_NAME = "wasp.web.secure.url";
    
    /**
     * From this session id will be generated actionUrl to server for
     * actionEvent at client side.
     */
    public static final String SESSION_ID = "sessionID";

    /**
     * Used when session id is not set.
     */
    public static final String NO_SESSION_ID = "NO_SESSION";

    /**
     * Returns browser type as:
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
    public String getBrowserType();

    /**
     * Returns 'global' session, which will be persistent for the whole user
     * application life
     * 
     * @return session
     */
    public Session getGlobalSession();

    /**
     * Returns 'local' session, which is stored within session stack. Each Event
     * is processed in local session with them same id as was an Action which
     * invoked event.
     * 
     * @return session
     */
    public LocalSession getLocalSession();

    /**
     * Returns parameter object, which offers getting parameter by name.
     * 
     * @return params
     */
    public Params getParams();

    /**
     * Interface represents parameters which can be transfered by events.
     * Developer can get single parameter or array of parameters by name.
     */

    public interface Params {

        /**
         * Returns parameter identified by key as a string.
         * 
         * @param key
         *            parameter key
         */
        public String getParameter(String key);

        /**
         * Gets parameter identified by key.
         * 
         * @param key
         *            parameter key
         */
        public Object getParameterAsObject(String key);

        /**
         * Returns list of all parameter names.
         * 
         * @return parameters
         */

        public Iterator getParameterNames();

        /**
         * Returns map of all parameters.
         * 
         * @return
         */

        public Map getParameterMap();

        /**
         * Adds params from action - recursive call to events on the same web
         * bean can transfer informations
         * 
         * @param parameters
         */
        public void addActionParameters(Map parameters);

        /**
         * Sets the params as the params from current task.
         * 
         * @param parameters
         */
        public void putParameters(Map parameters);
    }

    /**
     * Returns currently used look and feel.
     * 
     * @return
     */
    public int getLAF();

    /**
     * Sets specified look and feel for current session
     * 
     * @param LAF
     */
    public void setLAF(int LAF);

    /**
     * Returns id which should be unique for current client session. This id
     * can be used for generation unique actionId for client.
     * 
     * @return
     */
    public String getNextId();

    /**
     * Resets ID generation.
     */
    public void resetIdGenerator();
    
    /**
     * Is used to turn on/off parser execution.
     */
    public boolean isParseAllowed();

    /**
     * Sets if parser is allowed to run.
     * 
     * @param b
     */
    public void setParseAllowed(boolean b);

    /**
     * Returns sessionStack.
     */
    public SessionStack getSessionStack();

    /**
     * Returns task dispatcher used in this context
     * 
     * @return
     */
    public TaskDispatcher getTaskDispatcher();

    /**
     * Stores context property under given key.
     */
    public void putValue(String key, Object value);

    /**
     * Returns context properties for given key.
     */
    public Object getValue(String key);

    /**
     * Returns look and feel object.
     * 
     * @return LookAndFeel
     */
    public LookAndFeel getLookAndFeel();

    /**
     * Returns reflectionHelper used for this context.
     * 
     * @return reflectionHelper
     */
    public ReflectionHelper getReflectionHelper();

    /**
     * Returns Configuration helper for current context.
     * 
     * @return
     */
    public WebConfigurator getWebConfigurator();

    /**
     * Returns resource bundle object for current session.
     * 
     * @return
     */

    public WebResourceBundle getResourceBundle();

    /**
     * Set resource bundle to other.
     */

    public void setResourceBundle(WebResourceBundle rb);

    /**
     * Sets currently rendered/parsed page object.
     * 
     * @param page
     */
    public void setPage(Page page);

    /**
     * Returns currently rendered/parsed page object.
     * 
     * @return
     */

    public Page getPage();
    
    /**
     * Returns instance of UserRoles representing user roles
     * for authenticated user (or session for non-authenticated
     * user).
     * 
     * @return
     */
    public UserRoles getUserRoles();
    
    /**
     * Returns mrequest object when the service use multipart.
     */
    public MultipartRequest getMrequest();

    /**
     * Adds a response header with the given name and value.
     */
    public void addResponseHeader(String name, String value);

    /**
     * Sets the content type of the response being sent to the client.
     */
    public void setResponseContentType(String contentType);

    /**
     * Gets a HTTP session object for the current user
     * @return
     */
    public ServerSession getHttpSession();
    
    /**
     * Returns non-secure url. It is defined by {@link #URL_PROPERTY_NAME}.
     * 
     * @return url
     */
    public String getUrl();
    
    /**
     * Returns secure url. It is defined by {@link #SECURE_URL_PROPERTY_NAME}.
     * 
     * @return
     */
	public String getSecureUrl();
}
