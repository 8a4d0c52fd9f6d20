/*
 * Checks how WebBeanRepository resolves a renderer or a parser from a LAF number, a bean class
 * name and a type. repository() builds the shared registry: defaults and a "hidden" WebBeanValue
 * renderer at LAF 0, Group and WebBeanValue renderers and an Input parser at LAF 2. Renderer
 * lookups fall back through superclasses, then to the DEFAULT entry, then to LAF 0. Parser lookups
 * fall back within their own LAF only.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;

import com.ixretia.web.parser.DefaultFormFieldParser;
import com.ixretia.web.parser.DefaultParser;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.RendererImpl;
import com.ixretia.web.renderer.html.RendererHTMLHidden;
import com.ixretia.web.renderer.xml.XMLGroup;
import com.ixretia.web.renderer.xml.XMLWebBeanValue;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.PathNavigator;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import org.junit.Test;

/**
 * WebBeanRepository's fallbacks through superclasses, to the default entry and to LAF 0.
 */
public class WebBeanRepositoryTest {

    static final String DEFAULT = WebBeanRepository.DEFAULT;

    /**
     * A new repository is built on each call, so entries a test adds do not reach other lookups.
     */
    static WebBeanRepository repository() {
        WebBeanRepository r = new WebBeanRepository();
        r.addRenderer(0, DEFAULT, RendererImpl.class.getName(), DEFAULT);
        r.addRenderer(0, WebBeanValue.class.getName(), RendererHTMLHidden.class.getName(), "hidden");
        r.addRenderer(2, Group.class.getName(), XMLGroup.class.getName(), DEFAULT);
        r.addRenderer(2, WebBeanValue.class.getName(), XMLWebBeanValue.class.getName(), DEFAULT);
        r.addParser(0, DEFAULT, DefaultParser.class.getName(), DEFAULT);
        r.addParser(2, Input.class.getName(), DefaultFormFieldParser.class.getName(), DEFAULT);
        return r;
    }

    static Class rendererClass(String bean, String type) throws RenderException {
        return repository().getRenderer(2, bean, type).getClass();
    }

    @Test
    public void renderersFallBackThroughSuperclassesThenToLafZero() throws Exception {
        // SortedGroupList resolves to Group's XMLGroup, Input to WebBeanValue's renderer, and
        // PathNavigator, having nothing at LAF 2, to LAF 0's RendererImpl. The "hidden" type is
        // found at LAF 0 through WebBeanValue.
        assertEquals(XMLGroup.class, rendererClass(SortedGroupList.class.getName(), null));
        assertEquals(XMLWebBeanValue.class, rendererClass(Input.class.getName(), DEFAULT));
        assertEquals(RendererImpl.class, rendererClass(PathNavigator.class.getName(), null));
        assertEquals(RendererHTMLHidden.class, repository().getRenderer(0, Input.class.getName(), "hidden").getClass());
    }

    @Test(expected = RenderException.class)
    public void aRendererForAnUnknownTypeWithoutDefaultsFails() throws Exception {
        // With no DEFAULT entry anywhere, type "other" for GroupList has nothing to fall back to.
        WebBeanRepository r = new WebBeanRepository();
        r.addRenderer(0, Group.class.getName(), XMLGroup.class.getName(), DEFAULT);
        r.getRenderer(0, GroupList.class.getName(), "other");
    }

    @Test
    public void parsersFallBackToTheEntrysDefaultTypeThenTheLafsDefault() throws Exception {
        WebBeanRepository r = repository();
        // Registers a LAF 2 default parser, so Control can resolve there.
        r.addParser(2, DEFAULT, DefaultParser.class.getName(), DEFAULT);

        // Input has no "other" entry and falls back to its own DEFAULT type.
        assertEquals(DefaultFormFieldParser.class, r.getParser(2, Input.class.getName(), "other").getClass());
        assertEquals(DefaultParser.class, r.getParser(2, Control.class.getName(), null).getClass());
    }

    @Test(expected = ParseException.class)
    public void parsersDoNotFallBackToLafZero() throws Exception {
        // LAF 0 has a default parser, yet Control at LAF 2 still fails.
        repository().getParser(2, Control.class.getName(), null);
    }

    @Test(expected = ParseException.class)
    public void aLafWithoutRegistrationsRendersWithLafZerosDefaultAndHasNoParser() throws Exception {
        // LAF 3 has no entries, yet rendering succeeds through LAF 0. The expected exception comes
        // from the parser lookup on the next line.
        assertEquals(RendererImpl.class, repository().getRenderer(3, Group.class.getName(), null).getClass());
        repository().getParser(3, Input.class.getName(), null);
    }
}
