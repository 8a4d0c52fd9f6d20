package com.ixretia.web.config;

/**
 * Root configuration type. WebBeanConfigurator casts WebConfigurator.getConfiguration() to this
 * interface, so the configurationInterface given to WebConfigurator must be this interface or a
 * subtype before initializeWebBeanConfigurator is called.
 */
public interface Configuration {
    /**
     * WebBeanConfigurator dereferences this result and its getWebBeanConfig() without null checks.
     * Both must be present once the web bean configurator is built.
     */
    WebFramework getWebFramework();

    /**
     * Takes no argument and is separate from setWebFramework. To replace the current element, pass
     * the created object to setWebFramework.
     */
    WebFramework newWebFramework();

    void setWebFramework(WebFramework webFramework);


    /**
     * WebFramework configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getDebug()}</li>
     * </ul>
     */
    interface WebFramework {

        /**
         * Returns the pluginsConfigDirectory property.
         *
         * @return java.lang.String
         */
        String getPluginsConfigDirectory();

        /**
         * @param pluginsConfigDirectory
         */
        void setPluginsConfigDirectory(String pluginsConfigDirectory);

        /**
         * Returns the webBeanConfig property.
         *
         * @return WebBeanConfig
         */
        WebBeanConfig getWebBeanConfig();

        /**
         * Sets the WebBeanConfig property value.
         *
         * @param webBeanConfig WebBeanConfig
         */
        void setWebBeanConfig(WebBeanConfig webBeanConfig);

        /**
         * Method newWebBeanConfig.
         * @return WebBeanConfig
         */
        WebBeanConfig newWebBeanConfig();

        /**
         * Method newTaskDispatcher.
         * @return TaskDispatcher
         */
        TaskDispatcher newTaskDispatcher();

        /**
         * Returns the taskDispatcher property.
         *
         * @return TaskDispatcher
         */
        TaskDispatcher getTaskDispatcher();

        /**
         * Sets the taskDispatcher property value.
         *
         * @param taskDispatcher TaskDispatcher
         */
        void setTaskDispatcher(TaskDispatcher taskDispatcher);

        /**
         * @return LookAndFeels
         */
        LookAndFeels newLookAndFeels();

        /**
         * Returns the lookAndFeels property.
         *
         * @return LookAndFeels
         */
        LookAndFeels getLookAndFeels();

        /**
         * Sets the lookAndFeels property value.
         *
         * @param lookAndFeels LookAndFeels
         */
        void setLookAndFeels(LookAndFeels lookAndFeels);

        /**
         * Method newDebug.
         * @return Debug
         */
        Debug newDebug();

        /**
         * @return Debug
         */
        Debug getDebug();

        /**
         * @param debug Debug
         */
        void setDebug(Debug debug);

        /**
         * Returns the url property.
         *
         * @return java.lang.String
         */
        String getUrl();

        /**
         * Sets the url property value.
         *
         * @param url java.lang.String
         */
        void setUrl(String url);

        /**
         * Method getSecureUrl.
         * @return String
         */
        String getSecureUrl();

        /**
         * Method setSecureUrl.
         * @param secureUrl String
         */
        void setSecureUrl(String secureUrl);

        /**
         * Returns the stylesheetLocation property.
         *
         * @return java.lang.String
         */
        String getStylesheetLocation();

        /**
         * Sets the stylesheetLocation property value.
         *
         * @param stylesheetLocation java.lang.String
         */
        void setStylesheetLocation(String stylesheetLocation);

        /**
         * Method isXsltOnClient.
         * @return String
         */
        String isXsltOnClient();

        /**
         * Returns the dtdUrl property.
         *
         * @return java.lang.String
         */
        String getDtdUrl();

        /**
         * Sets the dtdUrl property value.
         *
         * @param dtdUrl java.lang.String
         */
        void setDtdUrl(String dtdUrl);

        /**
         * Returns the uploadTempDir property.
         *
         * @return java.lang.String
         */
        String getUploadTempDir();

        /**
         * Sets the uploadTempDir property value.
         *
         * @param uploadTempDir java.lang.String
         */
        void setUploadTempDir(String uploadTempDir);

        /**
         * Method newInit.
         * @return Init
         */
        Init newInit();

        /**
         * Returns the init property.
         *
         * @return Init
         */
        Init getInit();

        /**
         * Sets the init property value.
         *
         * @param init Init
         */
        void setInit(Init init);

        /**
         * @return int
         */
        int getMaxUploadSize();

        /**
         * @param maxUploadSize
         * @return int
         */
        int setMaxUploadSize(int maxUploadSize);

        /**
         * Method setApplicationId.
         */
        void setApplicationId(String applicationId);

        /**
         * Get the application id set in web configuration file.
         */
        String getApplicationId();

        /**
         * Gets interval (in sec) when idle user session is stopped.
         * @return interval in seconds
         */
        int getSessionTimeout();

        /**
         * Sets interval (in sec) when idle user session is stopped.
         * @param seconds interval in seconds
         */
        void setSessionTimeout(int seconds);

        /**
         * Gets the resource bundle class name.
         */
        String getResourceBundleClass();

        /**
         * Sets the resource bundle class name.
         * @param bundle
         */
        void setResourceBundleClass(String bundle);
    }

    /**
     * Startup flags of the framework, reached through WebFramework.getInit(). Each flag is a plain
     * boolean with a matching setter.
     */
    interface Init {
        /**
         * Gets flag for reloading configuration.
         */
        boolean isReloadConfig();

        /**
         * Sets flag for reloading configuration each time.
         * @param reload
         */
        void setReloadConfig(boolean reload);

        /**
         * Has no Javadoc of its own. The flag is read and written as a plain boolean pair with the
         * setter below.
         */
        boolean isClearStylesheetCache();

        void setClearStylesheetCache(boolean clearStylesheetCache);
    }

    /**
     * Debug switches, reached through WebFramework.getDebug(). They are three booleans plus one
     * output path string, each with its own setter.
     */
    interface Debug {

        boolean isDisplay();

        void setDisplay(boolean display);

        boolean isDisplayTimeInfo();

        void setDisplayTimeInfo(boolean display);

        boolean isWriteOutputXML();

        void setWriteOutputXML(boolean write);

        String getOutputXMLPath();

        void setOutputXMLPath(String path);
    }

    /**
     * LookAndFeels configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getDefault()}
     * <li>{@link #getLookAndFeel()}
     * </ul>
     */
    interface LookAndFeels {

        /**
         * Returns the default property.
         *
         * @return int
         */
        int getDefault();

        /**
         * Sets the default look and feel id.
         *
         * @param defaultId int
         */
        void setDefault(int defaultId);

        /**
         * Returns the lookAndFeel property.
         *
         * @return LookAndFeel[]
         */
        LookAndFeel[] getLookAndFeel();

        /**
         * Sets the lookAndFeel property value.
         *
         * @param lookAndFeel LookAndFeel[]
         */
        void setLookAndFeel(LookAndFeel[] lookAndFeel);

        /**
         * Method newLookAndFeel.
         * @return LookAndFeel
         */
        LookAndFeel newLookAndFeel();

        /**
         * Method addLookAndFeel.
         * @param lookAndFeel LookAndFeel
         */
        void addLookAndFeel(LookAndFeel lookAndFeel);
    }

    /**
     * LookAndFeel configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getId()}
     * <li>{@link #getRenderer()}
     * <li>{@link #getParser()}
     * </ul>
     */
    interface LookAndFeel {

        /**
         * Returns the id property.
         *
         * @return int
         */
        int getId();

        /**
         * Sets the id property value.
         *
         * @param id int
         */
        void setId(int id);

        /**
         * Method getRenderer.
         *
         */
        Renderer[] getRenderer();

        /**
         * Takes the whole array at once, unlike addRenderer, which takes a single entry.
         * getParser/setParser/addParser follow the same pattern.
         */
        void setRenderer(Renderer[] renderer);

        /**
         * Method newRenderer.
         * @return Renderer
         */
        Renderer newRenderer();

        /**
         * Method addRenderer.
         * @param renderer Renderer
         */
        void addRenderer(Renderer renderer);

        /**
         * Method getParser.
         * @return Parser[]
         */
        Parser[] getParser();

        /**
         * Method setParser.
         * @param parser Parser[]
         */
        void setParser(Parser[] parser);

        /**
         * Method newParser.
         * @return Parser
         */
        Parser newParser();

        /**
         * Method addParser.
         * @param parser Parser
         */
        void addParser(Parser parser);
    }

    /**
     * Parser configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getWebBean()}
     * <li>{@link #getParser()}
     * <li>{@link #getType()}
     * </ul>
     */
    interface Parser {

        /**
         * Returns the web bean id.
         *
         * @return Web bean id.
         */
        String getWebBean();

        /**
         * Sets the web bean id.
         */
        void setWebBean(String webBean);

        /**
         * Returns the parser property.
         *
         * @return java.lang.String
         */
        String getParser();

        /**
         * Sets the parser property value.
         *
         * @param parser java.lang.String
         */
        void setParser(String parser);

        /**
         * Returns the type property.
         *
         * @return java.lang.String
         */
        String getType();

        /**
         * Sets the type property value.
         *
         * @param type java.lang.String
         */
        void setType(String type);
    }

    /**
     * Renderer configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getWebBean()}
     * <li>{@link #getRenderer()}
     * <li>{@link #getType()}
     * </ul>
     */
    interface Renderer {

        /**
         * @return java.lang.String
         */
        String getWebBean();

        /**
         * @param webBean java.lang.String
         */
        void setWebBean(String webBean);

        /**
         * Returns the renderer property.
         *
         * @return java.lang.String
         */
        String getRenderer();

        /**
         * Sets the renderer property value.
         *
         * @param renderer java.lang.String
         */
        void setRenderer(String renderer);

        /**
         * Returns the type property.
         *
         * @return java.lang.String
         */
        String getType();

        /**
         * Sets the type property value.
         *
         * @param type java.lang.String
         */
        void setType(String type);
    }

    /**
     * TaskDispatcher configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getMainTaskId()}</li>
     * <li>{@link #getErrorTaskId()}</li>
     * <li>{@link #getTask()}</li>
     * <li>{@link #getUserRole()}</li>
     * <li>{@link #getUserRoleSessionType()}</li>
     * </ul>
     */
    interface TaskDispatcher {

        /**
         * Method getMainTaskId.
         * @return String
         */
        String getMainTaskId();

        /**
         * Method setMainTaskId.
         * @param mainTaskId String
         */
        void setMainTaskId(String mainTaskId);

        /**
         * @return String
         */
        String getErrorTaskId();

        /**
         * @param errorTask String
         */
        void setErrorTaskId(String errorTask);

        /**
         * @return Task[]
         * @see #setTask(Task[])
         * @see Task
         */
        Task[] getTask();

        /**
         * Sets the list of tasks.
         * @param task Task[]
         * @see Task
         */
        void setTask(Task[] task);

        /**
         * Method newTask.
         * @return Task
         */
        Task newTask();

        /**
         * Method addTask.
         * @param task Task
         */
        void addTask(Task task);

        /**
         * @return UserRole[]
         */
        UserRole[] getUserRole();

        /**
         * @param userRole UserRole[]
         */
        void setUserRole(UserRole userRole[]);

        /**
         * Method newUserRole.
         * @return UserRole
         */
        UserRole newUserRole();

        /**
         * Method addUserRole.
         * @param userRole UserRole
         */
        void addUserRole(UserRole userRole);

        /**
         * Configuration parameter for task dispatcher
         */
        String getUserRoleSessionType();

        /**
         * Configuration parameter for task dispatcher
         * @param userRoleSessionType
         */
        void setUserRoleSessionType(String userRoleSessionType);
    }

    /**
     * UserRole configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getLoginTaskId()}
     * <li>{@link #getLogoutTaskId()}
     * <li>{@link #getRoleId()}
     * </ul>
     */
    interface UserRole {

        /**
         * Returns the loginTaskId property.
         *
         * @return java.lang.String
         */
        String getLoginTaskId();

        /**
         * Sets the loginTaskId property value.
         *
         * @param loginTaskId java.lang.String
         */
        void setLoginTaskId(String loginTaskId);

        /**
         * Returns the logoutTaskId property.
         *
         * @return java.lang.String
         */
        String getLogoutTaskId();

        /**
         * Sets the logoutTaskId property value.
         *
         * @param logoutTaskId java.lang.String
         */
        void setLogoutTaskId(String logoutTaskId);

        /**
         * Returns the roleId property.
         *
         * @return java.lang.String
         */
        String getRoleId();

        /**
         * Sets the roleId property value.
         *
         * @param roleId java.lang.String
         */
        void setRoleId(String roleId);
    }

    /**
     * Task configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getTaskId()}</li>
     * <li>{@link #getClassName()}</li>
     * <li>{@link #getUserRole()}</li>
     * <li>{@link #getCaption()}</li>
     * </ul>
     */
    interface Task {

        /**
         * @return java.lang.String
         */
        String getTaskId();

        /**
         * @param taskId java.lang.String
         */
        void setTaskId(String taskId);

        /**
         * Returns the className property.
         *
         * @return java.lang.String
         */
        String getClassName();

        /**
         * Sets the className property value.
         * Full name of task-class to handle the task.
         *
         * @param className java.lang.String
         */
        void setClassName(String className);

        /**
         * Returns the userRole property.
         *
         * @return java.lang.String
         */
        String getUserRole();

        /**
         * Sets the userRole property value.
         * List of roles task belongs to
         */
        void setUserRole(String role);

        /**
         * Returns the caption property.
         *
         * @return java.lang.String
         */
        String getCaption();

        /**
         * Sets the caption property value.
         *
         * @param caption java.lang.String
         */
        void setCaption(String caption);
    }

}
