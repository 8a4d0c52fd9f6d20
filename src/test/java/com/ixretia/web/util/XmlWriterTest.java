package com.ixretia.web.util;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

/**
 * XmlWriter's escaping, empty elements and namespace prefixes.
 */
public class XmlWriterTest {

    static final String NS = "http://ixretia.com/webframework";

    @Test
    public void escapesMarkupAndDropsControlCharacters() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out, false);

        writer.enter(null, "a");
        writer.writeAttribute(null, "onClick", "f('x') < \"y\" & z");
        writer.writeContent("1 < 2 & 3 > 2\u0001\ttab\n");
        writer.leave();
        writer.flush();

        assertEquals("<a onClick=\"f('x') &lt; &quot;y&quot; &amp; z\">1 &lt; 2 &amp; 3 &gt; 2\ttab\n</a>", out.toString());
    }

    @Test
    public void declaresEachPrefixOnceInItsScope() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out, true);

        writer.enter(NS, "page");
        writer.enter(NS, "val");
        writer.writeContent("v");
        writer.leave();
        writer.enter("urn:other", "o");
        writer.leave();
        writer.enter("urn:other", "o");
        writer.writeAttribute(NS, "a", "1");
        writer.leave();
        writer.enter(NS, "empty");
        writer.leave();
        writer.leave();
        writer.flush();

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<wf:page xmlns:wf=\"" + NS + "\"><wf:val>v</wf:val><ns1:o xmlns:ns1=\"urn:other\"/>"
                + "<ns2:o wf:a=\"1\" xmlns:ns2=\"urn:other\"/><wf:empty/></wf:page>", out.toString());
    }

    @Test
    public void aGeneratedPrefixSkipsOneAlreadyBound() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(out, java.util.Collections.singletonMap("wf", NS));

        writer.enter(NS, "page");
        writer.enter("urn:other", "o");
        writer.leave();
        writer.leave();
        writer.flush();

        assertEquals("<wf:page><ns1:o xmlns:ns1=\"urn:other\"/></wf:page>", out.toString());
    }

    @Test
    public void writesTheDoctypeOnlyForADtdUrl() throws Exception {
        StringWriter out = new StringWriter();
        new XmlWriter().setOutput(out, true, "page.dtd");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE wf:page SYSTEM \"page.dtd\">\n", out.toString());

        StringWriter none = new StringWriter();
        new XmlWriter().setOutput(none, true, "");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", none.toString());
    }

    @Test(expected = IllegalStateException.class)
    public void anAttributeAfterContentIsRefused() throws Exception {
        XmlWriter writer = new XmlWriter(new StringWriter(), false);
        writer.enter(null, "a");
        writer.writeContent("text");
        writer.writeAttribute(null, "late", "x");
    }
}
