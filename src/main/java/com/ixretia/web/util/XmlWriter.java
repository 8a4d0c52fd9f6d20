package com.ixretia.web.util;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Allows writing XML. This class maintains current element (writes the
 * element start tag when it finds out there are direct element children,
 * ends element if was started but no children exists) and possible namespace
 * prefixes (removes them if they are written for already closed elements).
 * This class is not thread-safe.
 */
public class XmlWriter {

    private final static int INITIAL_STACK_SIZE = 8;
    private final static int STACK_SIZE_INCREMENT = 4;
    private final static int INITIAL_NSR_STACK_SIZE = 8;
    private final static int NSR_STACK_INCREMENT = 8;

    /**
     * Indexed by depth. Slot 0 is unused because enter increments depth before the name is stored.
     */
    private String elementStack[];

    /**
     * Stack on which there are pairs of respective positions on the
     * localNamespaces and overwritteNamespaces stacks; it is here that
     * information passed betwen methods 'enter' and 'leave' is stored
     */
    private int namespaceStack[];
    /**
     * Stack on which all newly declared namespaces are stored
     */
    private String localNamespaces[];
    /**
     * Stack on which all namespaces overwritten by current namespaces are
     * stored
     */
    private String overwrittenNamespaces[];
    /**
     * Map from namespace to prefix
     */
    private HashMap namespaceMap;
    /**
     * Inverted namespaceMap
     */
    private HashMap prefixMap;
    /**
     * Number of elements currently in stack
     */
    private int depth;
    /**
     * Next position in which namespace should be put in localNamespaces
     * stack
     */
    private int localNamespacePos;
    /**
     * Next position in which overwritten namespace should be put in
     * overwrittenNamespaces stack
     */
    private int overwrittenNamespacePos;

    /**
     * Is there currently open element? (e.g. is last '>' char not printed yet)
     */
    private boolean inElement;
    private Writer writer;

    /**
     * The next automatically generated prefix number
     */
    private int nextPrefix;


    // start tag of the entered element which has not been written yet
    private String toWrite;
    private String elementName;
    private String elementNamespace;


    private StringBuffer extraAttributes = new StringBuffer(256);
    private char charArrayOfExtraAttributes[] = new char[0];


    /**
     * Allocates all internal stacks
     */
    private void init() {
        elementStack = new String[INITIAL_STACK_SIZE];
        // Two ints per depth level, so this array stays exactly twice as long as elementStack.
        // Growth keeps that ratio: +4 names and +8 ints.
        namespaceStack = new int[2 * INITIAL_NSR_STACK_SIZE];
        // Entries are pushed in (prefix, namespace) pairs. The position and the length both stay
        // even (8, 24, 40...), so a position below the length always leaves room for a whole pair.
        localNamespaces = new String[INITIAL_STACK_SIZE];
        overwrittenNamespaces = new String[INITIAL_STACK_SIZE];
        namespaceMap = new HashMap();
        prefixMap = new HashMap();
    }

    /**
     * Resets the writer so it can be reused for another document. The allocated stacks are kept.
     */
    public void init(Writer wr, boolean generateXmlHeader) throws IOException {
        if (namespaceMap != null) namespaceMap.clear();
        if (prefixMap != null) prefixMap.clear();
        depth = 0;
        localNamespacePos = 0;
        overwrittenNamespacePos = 0;
        inElement = false;
        writer = null;
        nextPrefix = 0;
        toWrite = null;
        elementName = null;
        elementNamespace = null;

        setOutput(wr, generateXmlHeader);
    }

    /**
     * Creates new instance without any writer assigned
     */
    public XmlWriter() {
        init();
    }

    /**
     * Creates new instance and assigns output stream to it
     *
     * @param os stream into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     */
    public XmlWriter(OutputStream os, boolean generateXmlHeader) throws IOException {
        init();
        setOutput(os, generateXmlHeader);
    }

    /**
     * Creates new instance and assigns output writer to it
     *
     * @param wr writer into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     */
    public XmlWriter(Writer wr, boolean generateXmlHeader) throws IOException {
        init();
        setOutput(wr, generateXmlHeader);
    }

    /**
     * Creates new instance with output stream assigned and initial prefix to
     * namespace mapping filled
     *
     * @param initialPrefixToNamespaceMapping mapping from prefix to
     * namespace
     */
    public XmlWriter(OutputStream os, Map initialPrefixToNamespaceMapping) throws IOException {
        init();
        // The output must be set before the initial mapping is filled, because setOutput clears
        // namespaceMap.
        setOutput(os, false);
        fillInitialNamespaceMapping(initialPrefixToNamespaceMapping);
    }

    /**
     * Creates new instance with output writer assigned and initial prefix to
     * namespace mapping filled
     *
     * @param wr writer tho which xml will be sent
     * @param initialPrefixToNamespaceMapping key in this map is prefix,
     * value is namespace
     */
    public XmlWriter(Writer wr, Map initialPrefixToNamespaceMapping) throws IOException {
        init();
        setOutput(wr, false);
        fillInitialNamespaceMapping(initialPrefixToNamespaceMapping);
    }

    /**
     * Assigns output stream for this instance, but ignores doc type header
     * url (uses UTF-8)
     *
     * @param os stream into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     */
    public void setOutput(OutputStream os, boolean generateXmlHeader) throws IOException {
        setOutput(os, generateXmlHeader, null);
    }

    /**
     * Assigns output stream for this instance
     * (uses UTF-8)
     *
     * @param os stream into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     * @param dtdURL Url of the doc type
     */
    public void setOutput(OutputStream os, boolean generateXmlHeader, String dtdURL) throws IOException {
        // "UTF8" is the Java charset name matching the UTF-8 declared in the generated header.
        setOutput(new OutputStreamWriter(os, "UTF8"), generateXmlHeader, dtdURL);
    }

    /**
     * Assigns output writer for this instance, but ignores doc type header
     * url. Content encoding of the writer is not changed.
     *
     * @param wr writer into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     */
    public void setOutput(Writer wr, boolean generateXmlHeader) throws IOException {
        setOutput(wr, generateXmlHeader, null);
    }

    /**
     * Assigns output writer for this instance.
     *
     * @param wr writer into which xml is written
     * @param generateXmlHeader whether header &lt;?xml?> should be written
     * @param dtdURL Url of the doc type
     */
    public void setOutput(Writer wr, boolean generateXmlHeader, String dtdURL) throws IOException {
        writer = wr;

        depth = 0;
        inElement = false;
        nextPrefix = 0;

        namespaceMap.clear();
        prefixMap.clear();
        localNamespacePos = 0;
        overwrittenNamespacePos = 0;

        if (generateXmlHeader) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            if (dtdURL != null && !dtdURL.equals("")) {
                // The root name in the doctype is always "wf:page", whatever the document
                // contains.
                writer.write("<!DOCTYPE wf:page SYSTEM \"" + dtdURL + "\">\n");
            }
        }
    }

    /**
     * Defines mapping from namespaces to prefixes for current element (which
     * needs not to exist). It means that if entry (namespace1, prefix1)
     * exists in mapping but there was previous prefix
     * for namespace1, it will be changed. If such entry is already in
     * mapping, nothing happens, but calling code cannot rely on that.
     *
     * @param definedNamespaces mappings from namespaces to prefixes
     */
    public void setNamespaceMap(Map definedNamespaces) throws IllegalStateException, IOException {
        // With nothing in scope and no open start tag, mappings are taken as already bound. No
        // xmlns is written, and leave never removes them. Otherwise each new or changed mapping is
        // declared on the open element, which throws IllegalStateException if there is none.
        if (namespaceMap.size() == 0 && inElement == false) {
            Iterator i = definedNamespaces.entrySet().iterator();
            Map.Entry e;
            while (i.hasNext()) {
                e = (Map.Entry) i.next();

                prefixMap.put(e.getValue(), e.getKey());
                namespaceMap.put(e.getKey(), e.getValue());
            }
        }
        else {
            Iterator i = definedNamespaces.entrySet().iterator();
            Map.Entry e;
            while (i.hasNext()) {
                e = (Map.Entry) i.next();

                if (namespaceMap.containsKey(e.getKey())) {
                    // An unchanged mapping is skipped so no redundant xmlns attribute is written.
                    if (!namespaceMap.get(e.getKey()).equals(e.getValue()))
                        setPrefixForNamespace((String) e.getValue(), (String) e.getKey());
                }
                else
                    setPrefixForNamespace((String) e.getValue(), (String) e.getKey());
            }
        }
    }

    /**
     * Defines mapping from prefixes to namespaces for current element (which
     * needs not to exist). It means that if entry (prefix, namespace)
     * exists in mapping but there was previous prefix
     * for namespace, it will be changed. If such entry is already in
     * mapping, nothing happens, but calling code cannot rely on that.
     *
     * @param definedNamespaces mappings from prefixes to namespaces
     */
    public void setPrefixNamespaceMap(Map definedNamespaces) throws IllegalStateException, IOException {
        // Same as setNamespaceMap, but the keys here are prefixes and the values are namespaces.
        if (namespaceMap.size() == 0 && inElement == false) {
            Iterator i = definedNamespaces.entrySet().iterator();
            Map.Entry e;
            while (i.hasNext()) {
                e = (Map.Entry) i.next();

                namespaceMap.put(e.getValue(), e.getKey());
                prefixMap.put(e.getKey(), e.getValue());
            }
        }
        else {
            Iterator i = definedNamespaces.entrySet().iterator();
            Map.Entry e;
            while (i.hasNext()) {
                e = (Map.Entry) i.next();

                if (namespaceMap.containsKey(e.getValue())) {
                    if (!namespaceMap.get(e.getValue()).equals(e.getKey()))
                        setPrefixForNamespace((String) e.getKey(), (String) e.getValue());
                }
                else
                    setPrefixForNamespace((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    /**
     * Tells writer in which namespace elements & attributes start with the
     * prefix prefix. Declaration will last valid from current element till
     * it leaves current element. In that case previous meaning of the prefix
     * (if exists) is restored, or prefix definition is removed (if it does
     * not exist)
     *
     * @param prefix prefix which defines namespace
     * @param namespace to which prefix is mapped
     */
    public void setPrefixForNamespace(String prefix, String namespace) throws IllegalStateException, IOException {
        // Declarations are only possible while a start tag is still open. Each one is recorded so
        // that leave can undo it.
        if (inElement) {
            //doesn't have to be exact as we want just to know if pushes would be out of range
            if (localNamespacePos >= localNamespaces.length) {
                localNamespaces = resizeStringArray(localNamespaces, localNamespaces.length + 16);
            }
            if (overwrittenNamespacePos >= overwrittenNamespaces.length) {
                overwrittenNamespaces = resizeStringArray(overwrittenNamespaces, overwrittenNamespaces.length + 16);
            }

            localNamespaces[localNamespacePos++] = prefix;
            localNamespaces[localNamespacePos++] = namespace;

            if (prefixMap.containsKey(prefix)) {
                // The prefix's previous binding is saved so that leave can restore it.
                overwrittenNamespaces[overwrittenNamespacePos++] = prefix;
                overwrittenNamespaces[overwrittenNamespacePos++] = (String) prefixMap.get(prefix);

                // The old namespace loses its reverse entry because the prefix no longer denotes
                // it.
                namespaceMap.remove(prefixMap.get(prefix));
            }

            namespaceMap.put(namespace, prefix);
            prefixMap.put(prefix, namespace);

            // An empty prefix declares the default namespace. Example: ("wf", "urn:a") appends `
            // xmlns:wf="urn:a"`, and ("", "urn:a") appends ` xmlns="urn:a"`.
            if (!prefix.equals("")) {
                extraAttributes.append(" xmlns:");
                extraAttributes.append(prefix);
                extraAttributes.append("=\"");
                extraAttributes.append(normalize(namespace));
                extraAttributes.append('\"');
            }
            else {
                extraAttributes.append(" xmlns=\"");
                extraAttributes.append(normalize(namespace));
                extraAttributes.append('\"');
            }
        }
        else {
            throw new IllegalStateException("Cannot declare namespace if not creating element");
        }

    }

    /**
     * Resizes given array; may be both growing and shrinking.
     */
    private String[] resizeStringArray(String[] array, int newSize) {
        // Shrinking drops the elements beyond newSize.
        String newArr[] = new String[newSize];

        int oldSize = array.length;
        if (newSize < oldSize) {
            System.arraycopy(array, 0, newArr, 0, newSize);
        }
        else {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }

        return newArr;
    }


   /**
    * Flushes the writer; a pending start tag is completed first.
    */
    public void flush() throws IOException {
        // Completes the pending start tag so the output is well formed up to here. Afterwards no
        // attributes can be added, and leave writes a full end tag rather than "/>".
        if (inElement) {
            writeElementStart();
            writeElementAttributes();
            writer.write(">");
            inElement = false;
        }
        writer.flush();
    }


    /**
     * Write start tag for new element. The end '>' is not printed immediatly,
     * as direct children can be created in the meantime. Also stores new
     * element name, it is used at the end if there are no children created
     * directly below this element.
     *
     * @param namespace namespace for element, can be null
     * @param name name of tag (without namespace prefix)
     */
    public void enter(String namespace, String name) throws IOException, IllegalStateException {
        if (name == null) {
            throw new RuntimeException("Element name cannot be null");
        }

        // Writes the pending parent start tag with its declarations before this child's tag
        // begins.
        writeElementStart();
        writeElementAttributes();

        if (inElement) {
            // close the start tag of the parent element
            writer.write(">");
        }

        inElement = true;

        depth++;
        // Grows before index depth would fall outside the arrays.
        if (depth == elementStack.length) {
            String oldES[] = elementStack;
            elementStack = new String[oldES.length + STACK_SIZE_INCREMENT];
            System.arraycopy(oldES, 0, elementStack, 0, oldES.length);

            int oldNS[] = namespaceStack;
            namespaceStack = new int[oldNS.length + NSR_STACK_INCREMENT];
            System.arraycopy(oldNS, 0, namespaceStack, 0, oldNS.length);
        }

        // Records the stack positions so leave can undo exactly the declarations made while this
        // element was open.
        namespaceStack[depth * 2] = localNamespacePos;
        namespaceStack[depth * 2 + 1] = overwrittenNamespacePos;

        toWrite = null;
        // The start tag is only remembered here. It is written on the next write call, so
        // namespace declarations made right after enter still end up on this element.
        elementName = name;
        elementNamespace = namespace;

    }

    /**
     * Write attribute
     *
     * @param namespace namespace for attribute, can be null
     * @param name name of attribute (without namespace prefix)
     */
    public void writeAttribute(String namespace, String name, String value) throws IOException, IllegalStateException {

        // A null value omits the attribute entirely.
        if (value == null)
            return;

        // Writes only the element name. Declarations generated below for the attribute's prefix
        // are buffered and written before the closing '>'.
        writeElementStart();

        if (inElement) {
            //if there is namespace, we must find a prefix
            if (namespace != null) {
                // The one-argument lookup refuses the default namespace, because unprefixed
                // attributes belong to no namespace. A real prefix is generated and declared when
                // needed.
                String prefix = getPrefixForNamespace(namespace);

                writer.write(' ');
                if (!"".equals(prefix)) {
                    writer.write(prefix);
                    writer.write(':');
                }
            }
            else {
                writer.write(' ');
            }

            writer.write(name);
            writer.write('=');
            writer.write('\"');
            writer.write(normalize(value));
            writer.write('\"');
        }
        else {
            throw new IllegalStateException("Not in element");
        }

    }

    /**
     * Writes <code>xml:<i>name</i>="<i>value</i>"</code> attribute.
     * name param is NOT escaped NOR checked.
     */
    public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException
    {
        if (value == null)
            return;

        writeElementStart();

        if (inElement)
        {
            writer.write(" xml:");
            writer.write(name);
            writer.write("=\"");
            writer.write(normalize(value));
            writer.write('\"');
        }
        else
        {
            throw new IllegalStateException("Not in element");
        }
    }

    public void writeQNameAttr(	String name,
                                String namespace,
                                String valueName,
                                String valueNamespace) throws IOException {
        // The value's prefix is resolved and declared on the current element before the attribute
        // is written, so "prefix:name" is bound in scope.
        String prefix = getPrefixForNamespace(valueNamespace);
        if ("".equals(prefix)) {
            writeAttribute(namespace, name, valueName);
        }
        else {
            writeAttribute(namespace, name, prefix + ":" + valueName);
        }
    }

    /**
     * Writes text content of an element. This closes opened "start of
     * element" tag.
     *
     * @param content text to write, nothing is written if null
     */
    public void writeContent(String content) throws IOException {
        if (content == null) {
            return;
        }

        writeElementStart();
        writeElementAttributes();

        // After content, the start tag is closed and writeAttribute throws IllegalStateException.
        if (inElement) {
            writer.write(">");
            inElement = false;
        }

        writer.write(normalize(content));
    }

    public void leave() throws IOException, IllegalStateException {
        writeElementStart();
        writeElementAttributes();

        //if there was no content written in this element
        if (inElement) {
            writer.write("/");
            writer.write(">");
        //if there was some content written inside this element
        }
        else {
            try {
                writer.write("</");
                if (elementStack[depth] == null) {
                    try {
                        throw new RuntimeException();
                    }
                    catch (RuntimeException e) {
                    }

                }

                // Uses the prefixed name stored when the start tag was written, so the end tag
                // matches even if bindings have changed since.
                writer.write(elementStack[depth]);
                writer.write('>');
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalStateException("Not inside element, cannot leave");
            }
        }

        //removing namespace redeclarations written at the beginning of this element
        for (int i = namespaceStack[2 * depth]; i < localNamespacePos; i += 2) {
            prefixMap.remove(localNamespaces[i]);
            namespaceMap.remove(localNamespaces[i + 1]);
        }
        //restore previous prefixes declarations
        for (int i = namespaceStack[2 * depth + 1]; i < overwrittenNamespacePos; i += 2) {
            prefixMap.put(overwrittenNamespaces[i], overwrittenNamespaces[i + 1]);
            namespaceMap.put(overwrittenNamespaces[i + 1], overwrittenNamespaces[i]);
        }

        // Pops this element's entries so the slots are reused by the next sibling.
        localNamespacePos = namespaceStack[2 * depth];
        overwrittenNamespacePos = namespaceStack[2 * depth + 1];

        // The parent's start tag was already closed when this element was entered.
        inElement = false;
        depth--;
    }

    /**
     * Returns prefix for namespace mentioned in element name or in attribute.
     * If no prefix is declared for the namespace, a new one is generated and
     * declared on the current element.
     *
     * @param namespace namespace for which prefix should be returned
     * @return namespace prefix
     */
    public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException {
        return getPrefixForNamespace(namespace, false);
    }

    /**
     * Returns prefix for namespace mentioned in element name or in attribute.
     * If no usable prefix is declared for the namespace, a new one is
     * generated and declared on the current element.
     *
     * @param namespace namespace for which prefix should be returned
     * @param allowDefault if namespace is defined only as default prefix
     * ('', empty string), this prefix is used only if allowDefault is true
     * @return namespace prefix
     */
    protected String getPrefixForNamespace(String namespace, boolean allowDefault)
    throws IOException, IllegalStateException {
        String prefix = (String) namespaceMap.get(namespace);

        //if namespace exists and it is not a default namespace which is not allowed
        if (prefix != null && !(prefix.equals("") && !allowDefault)) {
            return prefix;
        }
        else {
            // A generated name that is already bound is skipped.
            do {
                if (nextPrefix < nextPrefixTable.length) {
                    // Generated names come from the table first ("wf", "ns1"…"ns9"), then continue
                    // as "ns10", "ns11" and so on. The counter restarts with each setOutput.
                    prefix = nextPrefixTable[nextPrefix];
                }
                else {
                    prefix = "ns" + nextPrefix;
                }

                nextPrefix++;
            } while (prefixMap.containsKey(prefix));
            // Declares the new prefix on the open start tag. This throws IllegalStateException if
            // no start tag is open.
            setPrefixForNamespace(prefix, namespace);
            return prefix;
        }

    }

    /**
     * Returns key-value pairs (namespace-prefix) currently in scope.
     *
     * @return Map with namespace-prefix pairs
     */
    public Map getCurrentNamespaceMap() {
        // A shallow copy, so changes made by the caller do not affect the writer's scope.
        return (Map) namespaceMap.clone();
    }


    private void writeElementStart() throws IOException {

        if (elementName != null) {
            String finalName;

            // A null or empty namespace leaves the element name unprefixed.
            if (elementNamespace != null && elementNamespace.length() > 0) {
                String prefix = getPrefixForNamespace(elementNamespace);
                if (!"".equals(prefix)) {
                    finalName = prefix + ':' + elementName;
                }
                else {
                    finalName = elementName;
                }
            }
            else {
                finalName = elementName;
            }

            writer.write('<');
            writer.write(finalName);
            elementStack[depth] = finalName;

            if (toWrite != null) {
                writer.write(toWrite);
            }

            // Clearing the name marks the start tag as written, so later calls are no-ops until
            // the next enter.
            elementName = null;
        }
    }

    /**
     * Writes any namespace declaration attributes which were probably added
     * but not yet written.
     */
    private void writeElementAttributes() throws IOException {
        int l = extraAttributes.length();

        if (l == 0) // no extra attributes added since last call
            return;

        // The char buffer only grows, so it is reused across start tags.
        if (l > charArrayOfExtraAttributes.length) {
            charArrayOfExtraAttributes = new char[l];
        }

        extraAttributes.getChars(0, l, charArrayOfExtraAttributes, 0);
        writer.write(charArrayOfExtraAttributes, 0, l);
        extraAttributes.delete(0, l);
    }

    /**
     * Tells whether the string contains characters which have to be escaped
     * or removed by {@link #normalize(String)}.
     */
    private static boolean needToNormalize(String s) {
        if (s == null)
            return false;

        int l = s.length();
        for (int i = 0; i < l; ++i) {
            char c = s.charAt(i);
            // Every character that needs escaping is below 0x41 ('A'), so higher characters skip
            // the detailed checks.
            if (c < 0x41) {
                //markup characters and control characters
                if (c == '<' || c == '>' || c == '&' || c == '"' || c < 0x20)
                    return true;
            }
        }

        return false;

    }

    /**
     * Escapes markup characters; control characters other than tab, newline
     * and carriage return are dropped.
     * @param s an input string to convert
     */
    public static String normalize(String s) {
        // Strings without special characters, including null, are returned as they are, without
        // copying.
        if (needToNormalize(s)) {

            StringBuffer sb = new StringBuffer();
            char ch;
            int len = s.length();

            for (int i = 0; i < len; i++) {
                ch = s.charAt(i);

                // Control characters other than tab, LF and CR are dropped. Example: `a<b & "c"`
                // becomes `a&lt;b &amp; &quot;c&quot;`. The apostrophe is left alone because
                // attributes are always quoted with '"'.
                if (ch < 0x20) {
                    if (ch == 0x09 || ch == 0x0A || ch == 0x0D) {
                        sb.append(ch);
                    }
                }
                else {
                    switch (ch) {
                        case '<':
                            sb.append("&lt;");
                            break;

                        case '>':
                            sb.append("&gt;");
                            break;

                        case '&':
                            sb.append("&amp;");
                            break;

                        case '"':
                            sb.append("&quot;");
                            break;

                        default:
                            sb.append(ch);
                    }
                }

            }
            return sb.toString();
        }
        else {
            return s;
        }

    }

    /**
     * These bindings are treated as already in scope. No xmlns is written for them, and leave
     * never removes them.
     */
    private void fillInitialNamespaceMapping(Map mapping) {
        String prefix, namespace;
        Iterator i = mapping.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry value = (Map.Entry) i.next();
            prefix = (String) value.getKey();
            namespace = (String) value.getValue();
            prefixMap.put(prefix, namespace);
            namespaceMap.put(namespace, prefix);
        }
    }

    static String nextPrefixTable[] = {"wf", "ns1", "ns2", "ns3","ns4","ns5","ns6","ns7","ns8","ns9"};


    public void println(String s) throws IOException  {
         // Writes the text verbatim, without escaping and without completing a pending start tag.
         writer.write(s);
    }

    static Category cat = Category.getCategory(XmlWriter.class.getName());

}
