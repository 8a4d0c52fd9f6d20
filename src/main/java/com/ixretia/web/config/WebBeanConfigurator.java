package com.ixretia.web.config;

import com.ixretia.web.config.impl.WebBeanImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager of bean action configuration
 */
public class WebBeanConfigurator {
    /**
     * Maps bean id to WebBeanImpl. It is filled only by the constructor, and later calls only read
     * it.
     */
    Map configMap = new HashMap();

    /**
     * Creates action configuration map from the main configuration and all plugins
     * <p/>
     *
     * @param wc WebConfigurator
     */
    public WebBeanConfigurator(WebConfigurator wc) {
        // The configuration must implement Configuration, and its web framework and web bean
        // config must be non-null. Otherwise this constructor fails with a ClassCastException or
        // NullPointerException.
        Configuration.WebFramework wf =
                ((Configuration) wc.getConfiguration()).getWebFramework();

        WebBeanConfig.WebBean[] webBeansConf =
                wf.getWebBeanConfig().getWebBean();

        // Main beans are added before plugin beans. The first bean seen for an id becomes the map
        // entry, so a main-file bean is the base and plugin actions are appended to it in
        // getPluginNames order.
        for (int i = 0; i < webBeansConf.length; i++) {
            WebBeanConfig.WebBean webBean = webBeansConf[i];
            addWebBeanConfig(webBean);
        }

        String[] pluginNames = wc.getPluginNames();
        for (int pi = 0; pi < pluginNames.length; pi++) {
            String pluginName = pluginNames[pi];
            PluginConfig pluginConfig = wc.getPluginConfiguration(pluginName);

            // Every listed plugin must provide a web bean config with a non-null bean array.
            WebBeanConfig.WebBean[] plugInWebBeans = pluginConfig.getWebBeanConfig().getWebBean();
            for (int i = 0; i < plugInWebBeans.length; i++) {
                WebBeanConfig.WebBean webBean = plugInWebBeans[i];
                addWebBeanConfig(webBean);
            }
        }
    }

    // beans sharing an id are merged by adding the actions to the first one
    private void addWebBeanConfig(WebBeanConfig.WebBean webBean) {
        String id = webBean.getBeanId();
        WebBeanImpl mapWebbean = (WebBeanImpl) configMap.get(id);
        if (mapWebbean == null) {
            mapWebbean = new WebBeanImpl(webBean);
            // Stored under the wrapper's id but looked up by webBean.getBeanId(). The two must
            // agree, or later beans with this id will not merge.
            configMap.put(mapWebbean.getBeanId(), mapWebbean);
        } else {
            mapWebbean.addActions(webBean.getAction());
        }
    }


    /**
     * Returns the action's 'property' entries as a map of property name to value.
     *
     * @param action WebBeanConfig.Action
     * @return Map
     */
    public static Map getWebBeanActionProperties(WebBeanConfig.Action action) {
        WebBeanConfig.Property[] props = action.getProperty();
        Map properties = new HashMap();
        // A property name that appears twice keeps the last value, because HashMap.put overwrites.
        // The two methods below behave the same way.
        for (int i = 0; i < props.length; i++) {
            WebBeanConfig.Property p = props[i];
            properties.put(p.getPropertyName(), p.getValue());
        }
        return properties;
    }

    /**
     * Returns the action's 'parameter' entries as a map of parameter name to value.
     *
     * @param action WebBeanConfig.Action
     * @return Map
     */
    public static Map getWebBeanActionParameters(WebBeanConfig.Action action) {
        WebBeanConfig.Parameter[] props = action.getParameter();
        Map properties = new HashMap();
        for (int i = 0; i < props.length; i++) {
            WebBeanConfig.Parameter p = props[i];
            properties.put(p.getParameterName(), p.getValue());
        }
        return properties;
    }

    /**
     * Returns the action's 'propertyParameter' entries as a map of parameter name
     * to property.
     *
     * @param action WebBeanConfig.Action
     * @return Map
     */
    public static Map getWebBeanActionPropertyParameters(WebBeanConfig.Action action) {
        WebBeanConfig.PropertyParameter[] props = action.getPropertyParameter();
        Map properties = new HashMap();
        for (int i = 0; i < props.length; i++) {
            WebBeanConfig.PropertyParameter pp = props[i];
            properties.put(pp.getParameterName(), pp.getProperty());
        }
        return properties;
    }

    /**
     * Returns the web bean configuration with the given id.
     *
     * @param beanId
     * @return WebBeanConfig.WebBean or null
     */
    public WebBeanConfig.WebBean getWebBeanConfig(String beanId) {
        // Returns null for an unknown id. The stored value is the merged WebBeanImpl.
        return (WebBeanConfig.WebBean) configMap.get(beanId);
    }

}
