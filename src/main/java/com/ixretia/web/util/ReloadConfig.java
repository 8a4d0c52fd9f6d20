package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.XSLTTransformer;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.util.upload.MultipartRequest;

import org.garnetor.transport.URI;

public class ReloadConfig {

    private static Category cat = Category.getCategory(ReloadConfig.class.getName());

    public static final String CLEAR_STYLESHEET_CACHE = "clear-stylesheet-cache";
    public static final String YES = "yes";


    /**
     * Clears the stylesheet cache when the value is "yes".
     * @param clearStylesheetCache
     * @param config
     * @param transformer
     */
    public static void clearStyleSheetCache(String clearStylesheetCache, Configuration config, XSLTTransformer transformer) {
        if (YES.equals(clearStylesheetCache)) {
            clearStyleSheetCache(config, transformer);
        }
    }

    /**
     * Clears the stylesheet cache when the request parameter is "yes".
     * @param req multi part request
     * @param config
     * @param transformer
     */
    public static void clearStyleSheetCache(MultipartRequest req, Configuration config, XSLTTransformer transformer) {
        if (req == null) {
            return;
        }
        String clearStylesheetCache = req.getParameter(CLEAR_STYLESHEET_CACHE);
        if (YES.equals(clearStylesheetCache)) {
            clearStyleSheetCache(config, transformer);
        }
    }

    /**
     * Clears the stylesheet cache when the request parameter is "yes".
     * @param req   web application request
     * @param config
     * @param transformer
     */
    public static void clearStyleSheetCache(URI req, Configuration config, XSLTTransformer transformer) {
        if (req == null) {
            return;
        }
        String clearStylesheetCache = req.getParameter(CLEAR_STYLESHEET_CACHE);
        if (YES.equals(clearStylesheetCache)) {
            clearStyleSheetCache(config, transformer);
        }
    }

    /**
     * Clears the stylesheet cache if the configuration allows it.
     * @param config
     * @param transformer
     */
    public static void clearStyleSheetCache(Configuration config, XSLTTransformer transformer) {
        boolean canClear = config.getWebFramework().getInit().isClearStylesheetCache();
        if (canClear) {
            transformer.clearCache();
            cat.info("Stylesheet cache cleared.");
        }
    }

}
