// Stand-in for the maker's XML configurator (com.garnetor.config.xml), which no registry serves.
// A small real XML configuration: the main file and its includes are read with the JDK's DOM parser,
// and flush writes the main file back.
package com.garnetor.config.xml;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.util.RuntimeWrappedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLConfigurator implements IConfigurator {

    private File mainFile;
    /** The main document first, then the included ones in order. */
    private List documents = new ArrayList();

    /**
     * Reads wasp.location + "/" + wasp.config.location, then each file of the comma-separated
     * wasp.config.include.
     */
    public void init(Map parameters) {
        mainFile = new File((String) parameters.get("wasp.location"), (String) parameters.get("wasp.config.location"));
        documents.clear();
        documents.add(parse(mainFile));
        String includes = (String) parameters.get("wasp.config.include");
        if (includes != null) {
            String[] files = includes.split(",");
            for (int i = 0; i < files.length; i++) {
                if (files[i].trim().length() > 0) {
                    documents.add(parse(new File(files[i].trim())));
                }
            }
        }
    }

    private static Document parse(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Can't read configuration " + file, e);
        }
    }

    public Configurable getConfigurable(String type, String name) {
        Configurable[] entries = getTopEntries(type);
        for (int i = 0; i < entries.length; i++) {
            if (name.equals(entries[i].getName())) {
                return entries[i];
            }
        }
        return null;
    }

    /**
     * A top entry is a child element of a file's document element; its element name is the type.
     */
    public Configurable[] getTopEntries(String type) {
        List found = new ArrayList();
        for (int d = 0; d < documents.size(); d++) {
            Element root = ((Document) documents.get(d)).getDocumentElement();
            found.addAll(children(root, type));
        }
        return (Configurable[]) found.toArray(new Configurable[0]);
    }

    public void flush() {
        try {
            TransformerFactory.newInstance().newTransformer().transform(
                    new DOMSource((Document) documents.get(0)), new StreamResult(mainFile));
        } catch (Exception e) {
            throw new RuntimeWrappedException("Can't write configuration " + mainFile, e);
        }
    }

    /** Entries over the child elements of parent with the given name, in document order. */
    static List children(Element parent, String name) {
        List list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                list.add(new Entry((Element) n));
            }
        }
        return list;
    }

    /**
     * A configuration element. Its narrowed proxy reads getFoo()/isFoo() from the attribute foo,
     * else from the child elements foo (a Configurable getter gives the first child itself), and
     * setFoo(v) writes the attribute if it exists, else the text of the child foo.
     */
    static class Entry implements Configurable, InvocationHandler {
        private final Element element;

        Entry(Element element) {
            this.element = element;
        }

        public String getName() {
            return element.hasAttribute("name") ? element.getAttribute("name") : null;
        }

        public Configurable getParent() {
            Node parent = element.getParentNode();
            if (!(parent instanceof Element) || parent == element.getOwnerDocument().getDocumentElement()) {
                return null;
            }
            return new Entry((Element) parent);
        }

        public Object narrow(Class configurationInterface) {
            return Proxy.newProxyInstance(configurationInterface.getClassLoader(),
                    new Class[] {configurationInterface}, this);
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            String name = method.getName();
            Class type = method.getReturnType();
            if (name.startsWith("set") && args != null && args.length == 1) {
                write(property(name, 3), String.valueOf(args[0]));
                return type == int.class ? (Object) new Integer(0) : null;
            }
            if (name.startsWith("get") && args == null) {
                return read(property(name, 3), type);
            }
            if (name.startsWith("is") && args == null) {
                return read(property(name, 2), type);
            }
            throw new UnsupportedOperationException(name);
        }

        private static String property(String methodName, int prefixLength) {
            return Character.toLowerCase(methodName.charAt(prefixLength)) + methodName.substring(prefixLength + 1);
        }

        private Object read(String property, Class type) {
            List nested = children(element, property);
            if (type.isArray()) {
                Object array = Array.newInstance(type.getComponentType(), nested.size());
                for (int i = 0; i < nested.size(); i++) {
                    Array.set(array, i, ((Entry) nested.get(i)).narrow(type.getComponentType()));
                }
                return array;
            }
            if (type == Configurable.class) {
                return nested.isEmpty() ? null : nested.get(0);
            }
            if (type.isInterface()) {
                return nested.isEmpty() ? null : ((Entry) nested.get(0)).narrow(type);
            }
            String value = null;
            if (element.hasAttribute(property)) {
                value = element.getAttribute(property);
            } else if (!nested.isEmpty()) {
                value = ((Entry) nested.get(0)).element.getTextContent();
            }
            if (type == int.class) {
                return new Integer(value == null ? 0 : Integer.parseInt(value.trim()));
            }
            if (type == boolean.class) {
                return Boolean.valueOf(value != null && value.trim().equals("true"));
            }
            return value;
        }

        private void write(String property, String value) {
            if (element.hasAttribute(property)) {
                element.setAttribute(property, value);
                return;
            }
            List nested = children(element, property);
            Element child;
            if (nested.isEmpty()) {
                child = element.getOwnerDocument().createElement(property);
                element.appendChild(child);
            } else {
                child = ((Entry) nested.get(0)).element;
            }
            child.setTextContent(value);
        }
    }
}
