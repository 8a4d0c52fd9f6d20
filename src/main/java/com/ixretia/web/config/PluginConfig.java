package com.ixretia.web.config;

/**
 * PluginConfig configuration interface.
 */
public interface PluginConfig  {

	/**
     * Method getTask.
     * @return Configuration.Task[]
     */
    public Configuration.Task[] getTask();

	/**
     * Method getWebBeanConfig.
     * @return WebBeanConfig
     */
    public WebBeanConfig getWebBeanConfig();

    /**
     * Method getPluginStyleSheet.
     * @return String
     */
    public String getPluginStyleSheet();

    /**
     * @return String
     */
    public String getResourceBundle();
}
