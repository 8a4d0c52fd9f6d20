package com.ixretia.web;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;

/**
 * This class represents current user look and feel. User can choose from list
 * of available look and feels.
 */
public class LookAndFeel {

    /**
     * Renderer filter final int for HTML.
     */
    public static final int HTML = 0;

    /**
     * Renderer filter final int for MIME Message selection.
     */
    public static final int DOWNLOAD = 1;

    /**
     * Renderer filter final int for XSLT look and feel.
     */
    public static final int XSLT = 2;

    /**
     * Default look and feel.
     */
    public int defaultLAF = XSLT;

    /**
     * WebBeanRepository
     */
    private WebBeanRepository repository;

    /**
     * Private constructor.
     * 
     * @param c
     * @throws ConfigurationException
     */
    private LookAndFeel(Configuration c) throws ConfigurationException {
        init(c);
    }

    /**
     * Returns a new look and feel initialized from the given configuration.
     * 
     * @return LookAndFeel
     */
    public synchronized static LookAndFeel getInstance(Configuration c)
            throws ConfigurationException {
        // Each call builds a fresh instance, with its own repository, from the given
        // configuration.
        return new LookAndFeel(c);
    }

    /**
     * Registers every renderer and parser under the id of its look and feel. Calling this again
     * discards earlier registrations, because a new repository is created.
     */
    public void init(Configuration c) throws ConfigurationException {

        // instantiate WebBeanRepository
        repository = new WebBeanRepository();

        // The configured default replaces the XSLT value set at declaration.
        Configuration.LookAndFeels lafs = c.getWebFramework().getLookAndFeels();

        // get current defaultLAF
        defaultLAF = lafs.getDefault();

        Configuration.LookAndFeel[] lafArray = lafs.getLookAndFeel();

        for (int i = 0; i < lafArray.length; i++) {
            Configuration.LookAndFeel laf = lafArray[i];

            int id = laf.getId();

            Configuration.Renderer[] rendererArray = laf.getRenderer();

            for (int r = 0; r < rendererArray.length; r++) {
                Configuration.Renderer renderer = rendererArray[r];

                // add
                repository.addRenderer(id, renderer.getWebBean(), renderer.getRenderer(), renderer
                        .getType());
            }

            Configuration.Parser[] parserArray = laf.getParser();

            for (int p = 0; p < parserArray.length; p++) {
                Configuration.Parser parser = parserArray[p];

                // add
                repository.addParser(id, parser.getWebBean(), parser.getParser(), parser.getType());
            }
        }
    }

    /**
     * Returns instance of renderer for given model bean className and short
     * type. Both can be unknown.
     * 
     * @param className
     * @param type
     * @return
     */
    public Renderer getRenderer(Context context, String className, String type)
            throws RenderException {
        if (repository == null) {
            throw new RenderException("Can't get renderer, repository is null.");
        }
        // Resolves by the look and feel stored in the context's session, so one instance can serve
        // sessions that use different look and feels.
        return repository.getRenderer(context.getLAF(), className, type);
    }

    /**
     * Returns instance of parser for given model bean className and type. Both
     * can be unknown.
     * 
     * @param className
     * @param type
     * @return
     */
    public Parser getParser(Context context, String className, String type)
            throws ParseException {
        if (repository == null) {
            throw new ParseException("Can't get parser, repository is null.");
        }
        return repository.getParser(context.getLAF(), className, type);
    }

    /**
     * Returns default look and feel.
     * 
     * @return
     */
    public int getDefaultLAF() {
        return defaultLAF;
    }
}
