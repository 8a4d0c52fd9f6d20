package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.PluginConfig;
import com.ixretia.web.config.WebConfigurator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Look up a resource text string. Strings are loaded from the properties
 * file named by the configured resource bundle class, optionally extended by
 * the resource bundles of the configured plugins. A key without a value is
 * returned unchanged.
 */
public class WebResourceBundle {

    /**
     * Logger shared by all instances; used to report plugin bundles that fail to load.
     */
    static Category cat = Category.getCategory(WebResourceBundle.class.getName());


    private final static String BUNDLENAME_DEFAULT = "Bundle";
    /**
     * For this class this gives "com.ixretia.web.util.Bundle".
     */
    private final static String BASENAME_DEFAULT = getBaseName(WebResourceBundle.class);

    /**
     * Static, so a value set through any instance applies to every instance.
     */
    private static String baseName = BASENAME_DEFAULT;
    private Locale locale = Locale.getDefault();
    private Properties properties = null;
    public  BundlePropertyGenerator bundlePropertyGenerator;

    /**
     * Construct new resource bundle.
     */
    private WebResourceBundle(String resourceFilename) throws IOException {
        properties = new Properties();
        load(properties, resourceFilename);
    }

    /**
     * Loads the resource through the class loader; an absent one throws FileNotFoundException.
     */
    private static void load(Properties target, String resourceFilename) throws IOException {
        InputStream resourceInputStream = WebResourceBundle.class.getClassLoader().getResourceAsStream(resourceFilename);
        if (resourceInputStream == null) {
            throw new FileNotFoundException(resourceFilename);
        }
        try {
            target.load(resourceInputStream);
        } finally {
            resourceInputStream.close();
        }
    }

    public static WebResourceBundle getInstance(Configuration configuration) {
        // The dots of the configured class name become slashes, and ".properties" is appended;
        // it is resolved through the class loader. For example, "a.b.Msgs" becomes
        // "a/b/Msgs.properties".
        String propertyFile = configuration.getWebFramework().getResourceBundleClass().replace('.', '/') + ".properties";
        WebResourceBundle rs = null;
        try {
            rs = new WebResourceBundle(propertyFile);
        }
        catch (IOException e) {
            // Rethrown unchecked so callers of this factory need not declare IOException.
            throw new RuntimeWrappedException("Could not load resource bundle file: " + propertyFile, e);
        }
        rs.setBundlePropertyGenerator(new BundlePropertyGenerator());
        return rs;
    }


    /**
     * Plugins are merged in the order the configurator lists them, and a later bundle overrides
     * keys of earlier ones. A plugin whose bundle fails to load is logged and skipped, so the
     * remaining plugins are still merged.
     */
    public void initPluginsResourceBundle(WebConfigurator configurator) {
        String[] pluginNames = configurator.getPluginNames();
        for (int i = 0; i < pluginNames.length; i++) {
            PluginConfig pluginConfig = configurator.getPluginConfiguration(pluginNames[i]);
            try {
                String pluginBundle = pluginConfig.getResourceBundle();
                if (pluginBundle != null) {
                    addBundle(pluginBundle);
                }
            }
            catch (IOException e) {
                cat.error("Cannont add plugin resource bundle for plugin " + pluginNames[i], e);
            }
        }
    }


    /**
     * Set basename for resource file.
     */
    public void setBaseName(String bn) {
        // Passing null restores the default base name.
        baseName = bn == null ? BASENAME_DEFAULT : bn;
    }

    public static String getBaseName(Class clazz) {
        String text  = clazz.getName();
        int index;
        // lastIndexOf gives -1 for a class in the default package, which yields just "Bundle".
        return ((index = text.lastIndexOf('.')) <= 0 ? "" : text.substring(0, index + 1)) + BUNDLENAME_DEFAULT;
    }

    /**
     * Set locale for the resource bundle.
     */
    public void setLocale(Locale loc) {
        locale = (loc == null) ? Locale.getDefault() : loc;
    }

    /**
     * Set locale for the resource bundle.
     */
    public void setLocale(String languageCode, String countryCode, String variant) {
        setLocale(new Locale(languageCode, countryCode, variant));
    }


    /**
     * Get resource text string from this bundle.
     */
    public String getString(String key) {
        if (key == null) {
            return null;
        }

        String ret = properties.getProperty(key);
        // A missing key comes back as the key text itself, so untranslated entries stay visible
        // instead of being null.
        if (ret == null) {
            return key;
        }

        return ret;
    }

    public String getString(String key, Object param) {
        return getString(key, new Object[] {param});
    }

    public String getString(String key, Object[] params) {
        // The pattern is the looked-up text, or the key when it is missing. Example: "Hello {0}"
        // with "x" gives "Hello x". Single quotes in the text follow MessageFormat quoting rules.
        return MessageFormat.format(getString(key), params);
    }

    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        // Unlike getString, a missing key returns null here.
        return properties.getProperty(key);
    }


    public BundlePropertyGenerator getBundlePropertyGenerator() {
        return bundlePropertyGenerator;
    }

    public void setBundlePropertyGenerator(BundlePropertyGenerator bundlePropertyGenerator) {
        this.bundlePropertyGenerator = bundlePropertyGenerator;
    }


    public void addBundle(String propertyFile) throws IOException {
        Properties newProperties = new Properties();
        load(newProperties, propertyFile + ".properties");
        // Keys already present are replaced by the new file's values.
        properties.putAll(newProperties);
    }

}
