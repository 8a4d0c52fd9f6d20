/*
 * Loads XML configuration through an XMLConfigurator and narrows one entry of it to an interface
 * the caller passes in. Each static getInstance creates an instance and calls one private init
 * overload. The path-based overloads build location parameters and may collect include files, and
 * every path ends in init(Configurable, Class), which fills configurable and configuration. Later
 * lookups by type and name go back to the same configurator and are cached in pluginConfigMap. The
 * WebBeanConfigurator exists only after initializeWebBeanConfigurator runs; until then
 * getWebBeanConfigurator returns null.
 */
package com.ixretia.web.config;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;

/**
 * WebConfiguration
 * This class provide acces to configuration data.
 */
public class WebConfigurator {

    /**
     * Log category named after this class; the include scan writes info and debug messages to it.
     */
    Category cat = Category.getCategory(WebConfigurator.class.getName());


    /**
     * WebBeanConfigurator.
     */
    private WebBeanConfigurator webBeanConfigurator;

    /**
     * Set only by the path-based init. The Configurable-based factory leaves it null, so
     * getPluginNames returns an empty array and flushConfiguration throws for such instances.
     */
    private IConfigurator configurator = null;
    private Configurable configurable = null;
    /**
     * Holds the result of narrowing the selected entry. It is null until init(Configurable, Class)
     * runs, and getConfiguration() refuses to return it while null.
     */
    private Object configuration = null;
    /**
     * Cache of narrowed configurations, keyed by type + name + interface. For example, "plugin",
     * "foo" and PluginConfig give "pluginfoointerface com.ixretia.web.config.PluginConfig".
     */
    private Map pluginConfigMap = new HashMap();
    /**
     * Stores the root with backslashes turned into slashes but without the trailing slash added
     * later, so "C:\conf" is kept as "C:/conf".
     */
    private String configRoot = null;

    /**
     * Constructor
     */
    protected WebConfigurator() {
    }

    /**
     * Get instance
     */
    public static WebConfigurator getInstance(String configRoot,
                                              String configPath,
                                              Class configurationInterface)
        throws ConfigurationException {
        WebConfigurator wc = new WebConfigurator();
        // Uses the default entry type "config" and name "web".
        wc.init(configRoot, configPath, configurationInterface);
        return wc;
    }


    /**
     * Get instance
     */
    public static WebConfigurator getInstance(String configRoot,
                                              String configFileSpec,
                                              String includeXMLDir,
                                              String type,
                                              String name,
                                              Class configurationInterface)
        throws ConfigurationException {
        WebConfigurator wc = new WebConfigurator();
        // includeXMLDir is resolved against configRoot; every ".xml" file in it is passed to the
        // XML configurator as an include.
        wc.init(configRoot, configFileSpec, includeXMLDir, type, name, configurationInterface);
        return wc;
    }


    /**
     * Get instance
     */
    public static WebConfigurator getInstance(String configRoot,
                                              String configFileSpec,
                                              String type,
                                              String name,
                                              Class configurationInterface)
        throws ConfigurationException {
        WebConfigurator wc = new WebConfigurator();
        // Same as the six-argument factory with no include directory.
        wc.init(configRoot, configFileSpec, type, name, configurationInterface);
        return wc;
    }

    /**
     * Get instance
     */
    public static WebConfigurator getInstance(Configurable configurable,
                                              Class configurationInterface) {
        WebConfigurator wc = new WebConfigurator();
        // Skips file loading entirely, so configurator and configRoot stay null on this instance.
        wc.init(configurable, configurationInterface);
        return wc;
    }

    /**
     * Initialize the WebConfigurator
     *
     * @param configRoot             java.lang.String
     * @param configPath             java.lang.String
     * @param type                   java.lang.String
     * @param name                   java.lang.String
     * @param configurationInterface Class
     * @throws ConfigurationException
     */
    private void init(String configRoot,
                      String configPath,
                      String type,
                      String name,
                      Class configurationInterface)
        throws ConfigurationException {
        try {
            // Any exception, including a ConfigurationException from the inner init, is rethrown
            // wrapped in a new ConfigurationException.
            init(configRoot, configPath, null, type, name, configurationInterface);
        } catch (Exception e) {
            throw new ConfigurationException("Can't initialize WebConfigurator", e);
        }
    }

    /**
     * Initialize the WebConfigurator
     *
     * @param configRoot             java.lang.String
     * @param configPath             java.lang.String
     * @param configurationInterface Class
     * @throws ConfigurationException
     */
    private void init(String configRoot,
                      String configPath,
                      Class configurationInterface)
        throws ConfigurationException {
        // Defaults used when the caller names only a path.
        String type = "config";
        String name = "web";
        try {
            init(configRoot, configPath, null, type, name, configurationInterface);
        } catch (Exception e) {
            throw new ConfigurationException("Can't initialize WebConfigurator", e);
        }
    }


    /**
     * Initialize the WebConfigurator
     *
     * @param configRoot             java.lang.String
     * @param configFileSpec         String
     * @param includeXMLDir          java.lang.String
     * @param type                   java.lang.String
     * @param name                   java.lang.String
     * @param configurationInterface Class
     */
    private void init(final String configRoot, String configFileSpec, String includeXMLDir,
                      String type, String name, Class configurationInterface)
        throws ConfigurationException {

        // A null configRoot fails here with a NullPointerException. The wrapping init overloads
        // turn that into a ConfigurationException; the six-argument factory does not.
        String cfRoot = configRoot.replace('\\', '/');
        this.configRoot = cfRoot;
        // The trailing slash lets the root be joined directly with a relative file spec.
        if (!cfRoot.endsWith("/"))
            cfRoot += "/";

        // Example: root "C:\conf" and spec "web\config.xml" give "C:/conf/web/config.xml". The
        // second replace normalizes slashes in the spec part as well.
        configFileSpec = cfRoot + configFileSpec;
        configFileSpec = configFileSpec.replace('\\', '/');
        int index = configFileSpec.lastIndexOf('/');
        if (index == -1) {
            throw new ConfigurationException("Unknown configPath :" + configFileSpec);
        }

        HashMap initParm = new HashMap();
        // For the example above, the directory "C:/conf/web" becomes "wasp.location" and
        // "config.xml" becomes "wasp.config.location".
        initParm.put("wasp.location", configFileSpec.substring(0, index));
        initParm.put("wasp.config.location", configFileSpec.substring(index + 1));
        if (includeXMLDir != null) {

            StringBuffer includes = new StringBuffer();
            File includeDir =
                new File(cfRoot + includeXMLDir);
            // File.list returns null when the path is not a readable directory, and then no
            // include parameter is added.
            String fileList[] = includeDir.list();

            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    String fileName = fileList[i];
                    // Every directory entry is logged, including files that are not then included.
                    cat.info("Loading console plugin: " + fileName);
                    // Built from the raw includeXMLDir and File.separator, so it is not
                    // slash-normalized like configFileSpec.
                    String fullFileName = cfRoot + includeXMLDir + File.separator + fileName;
                    // A comma goes in only before the second and later ".xml" names. For a.xml,
                    // notes.txt, b.xml the result is ".../a.xml,.../b.xml".
                    if (fileName.endsWith(".xml") && (includes.length() > 0)) {

                        includes.append(",");
                    }
                    if (fileName.endsWith(".xml"))
                        includes.append(fullFileName);
                }
            }
            // The include key is set only when at least one ".xml" file was found.
            if (includes.length() > 0) {
                cat.debug(includes.toString());
                initParm.put("wasp.config.include", includes.toString());
            }
        }

        // This configurator stays in the field for later lookups; the entry selected by type and
        // name is narrowed next.
        configurator = new XMLConfigurator();
        configurator.init(initParm);
        Configurable configurable = configurator.getConfigurable(type, name);
        init(configurable, configurationInterface);
    }

    /**
     * Initialize the WebConfigurator
     *
     * @param configurable           org.garnetor.config.Configurable
     * @param configurationInterface Class
     */
    private void init(Configurable configurable,
                      Class configurationInterface) {
        this.configurable = configurable;
        // Narrowing uses the interface passed to getInstance. Callers then cast getConfiguration()
        // to that interface; WebBeanConfigurator, for example, casts it to Configuration.
        this.configuration = configurable.narrow(configurationInterface);
    }

    /**
     * Get the configuration object
     */
    public Object getConfiguration() {
        // Guards instances whose init never completed.
        if (configuration == null)
            throw new IllegalStateException("Can't get configuration. WebConfigurator wasn't initialized.");
        return configuration;
    }

    /**
     * Flush configuration
     *
     * @throws ConfigurationException if configuration is not initialized
     */
    public void flushConfiguration() throws ConfigurationException {
        // Also throws for instances built from a Configurable, because those have no configurator.
        if (configurator == null)
            throw new ConfigurationException("Can't flush configuration. WebConfigurator wasn't initialized.");
        configurator.flush();
    }

    /**
     * Method getConfigRoot
     *
     * @return configuration root directory
     * @throws ConfigurationException if configuration is not initialized
     */
    public String getConfigRoot() throws ConfigurationException {
        if (configRoot == null)
            throw new ConfigurationException("Can't get configuration root. WebConfigurator wasn't initialized.");
        // Returns the normalized root without a trailing slash.
        return configRoot;
    }

    /**
     * Method getConfigurable
     *
     * @return the configurable
     * @throws ConfigurationException if configuration is not initialized
     */
    public Configurable getConfigurable() throws ConfigurationException {
        if (configurable == null)
            throw new ConfigurationException("Can't get configuration. WebConfigurator wasn't initialized.");
        return configurable;
    }

    /**
     * Method getConfiguration
     *
     * @param type
     * @param name
     * @param configurationInterface
     * @return Returns   the configuration object.
     */
    public Object getConfiguration(String type, String name, Class configurationInterface) {
        if (type != null && name != null && configurationInterface != null) {

            // The cache is checked first. Results already narrowed here stay cached after
            // flushConfiguration, since nothing in this class clears the map.
            Object ret = pluginConfigMap.get(type + name + configurationInterface);
            if (ret != null)
                return ret;

            // A type and name with no matching entry end in IllegalStateException rather than a
            // null result.
            Configurable conf = configurator.getConfigurable(type, name);
            if (conf == null) {
                throw new IllegalStateException("Unable to initialize configuration: " + configurationInterface.getName() + " " +
                    " type: " + type + " name: " + name);
            }
            // Each distinct interface for the same type and name is narrowed and cached
            // separately.
            ret = conf.narrow(configurationInterface);
            pluginConfigMap.put(type + name + configurationInterface, ret);
            return ret;
        }
        // Reached when any of the three arguments is null.
        throw new IllegalArgumentException();
    }


    /**
     * Method getPluginNames
     *
     * @return String[]
     */
    public String[] getPluginNames() {
        if (configurator == null)
            return new String[0];
        ArrayList retVal = new ArrayList();
        // Collects the names of the top-level "plugin" entries in the order the configurator
        // returns them.
        Configurable[] configurables = configurator.getTopEntries("plugin");
        for (int i = 0; i < configurables.length; i++) {
            Configurable configurable = configurables[i];
            retVal.add(configurable.getName());
        }
        return (String[]) retVal.toArray(new String[0]);
    }

    /**
     * Method getPluginConfiguration
     *
     * @param pluginName java.lang.String
     * @param iface      java.lang.Class
     */
    public Object getPluginConfiguration(String pluginName, Class iface) {
        // Plugin configurations are ordinary lookups with the type fixed to "plugin".
        return getConfiguration("plugin", pluginName, iface);
    }

    /**
     * Method getPluginConfiguration
     *
     * @param pluginName java.lang.String
     * @return com.ixretia.web.config.PluginConfig
     */
    public PluginConfig getPluginConfiguration(String pluginName) {
        // Uses the same cache as the generic lookup, keyed with PluginConfig as the interface.
        return (PluginConfig) getConfiguration("plugin", pluginName, PluginConfig.class);
    }

    /**
     * @return com.ixretia.web.config.WebBeanConfigurator
     */
    public WebBeanConfigurator getWebBeanConfigurator() {
        return webBeanConfigurator;
    }

    /**
     * Initializer of WebBeanConfigurator
     */
    public void initializeWebBeanConfigurator() {
        // The constructor reads the main configuration as Configuration and then every plugin's
        // PluginConfig. This instance must therefore have been narrowed to Configuration. Calling
        // this again rebuilds the merged bean map from scratch.
        webBeanConfigurator = new WebBeanConfigurator(this);
    }

    /**
     * Method hasPlugin
     *
     * @param pluginName
     */
    public boolean hasPlugin(String pluginName) {
        // A null name returns false before any plugin names are queried.
        if (pluginName == null)
            return false;
        // Plugin names are fetched from the configurator on every call and searched linearly.
        String[] plugins = getPluginNames();
        for (int i = 0; i < plugins.length; i++) {
            String string = plugins[i];
            if (pluginName.equals(string)) {
                return true;
            }
        }
        return false;
    }
}
