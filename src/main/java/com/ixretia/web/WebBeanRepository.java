/*
 * Keeps, for each look-and-feel index, which renderer and parser class names serve each web bean
 * class and content type, and builds instances of them on demand. addRenderer and addParser fill
 * per-LAF maps from bean name to Entry. getRenderer and getParser resolve a bean by walking its
 * superclass chain through getEntry, fall back to DEFAULT entries, and then load the found class
 * reflectively. All of them share the public map array, so LAF must be 0 to 4.
 */
package com.ixretia.web;

import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.webbean.InitializationException;

import java.util.HashMap;

/**
 * WebBean Repository for different LAFs.
 * @see com.ixretia.web.renderer.Renderer
 * @see com.ixretia.web.parser.Parser
 */
public class WebBeanRepository {

  /**
   * Serves both as the bean name of a fallback entry and as the type tried when a caller passes a
   * null type.
   */
  public static final String DEFAULT = "default";

  /**
   * Holds one bean name's type-to-class-name tables within one LAF; the values are class names
   * loaded later by Class.forName.
   */
  class Entry {
    public String webBeanName;
    public HashMap renderers;
    public HashMap parsers;

    public Entry(String webBeanName) {
      this.webBeanName=webBeanName;
      renderers = new HashMap();
      parsers = new HashMap();
    }
  }

  /**
   * Each slot is created lazily on first registration and maps a bean name to its Entry.
   */
  public HashMap[] map = new HashMap[5];

  public void addRenderer(int LAF, String webBeanName, String rendererName, String type) {
    if (map[LAF] == null) map[LAF] = new HashMap();
    Entry e = (Entry)map[LAF].get(webBeanName);
    if (e == null) e = new Entry(webBeanName);
    // Registering the same type again replaces the earlier class name and keeps the entry's other
    // types.
    e.renderers.put(type, rendererName);
    map[LAF].put(webBeanName, e);
  }

  public void addParser(int LAF, String webBeanName, String parserName, String type) {
    if (map[LAF] == null) map[LAF] = new HashMap();
    Entry e = (Entry)map[LAF].get(webBeanName);
    if (e == null) e = new Entry(webBeanName);
    e.parsers.put(type, parserName);
    map[LAF].put(webBeanName, e);
  }

  public Renderer getRenderer(int LAF, String webBeanName, String type) throws RenderException {
    Entry e = null;
    try {
      e = getEntry(LAF, webBeanName);
    } catch (InitializationException e1) {
      throw new RenderException( e1.toString(), e1 );
    }
    if (type == null) type = DEFAULT;
    String className = null;
    // Unlike getParser, the entry found is checked only for the exact type, with no fallback to
    // the DEFAULT type inside it.
    if (e != null) {
      className = (String)e.renderers.get(type);
    }
    if (className == null) {
      Class scl = null;
      try {
        scl = Class.forName(webBeanName).getSuperclass();
      } catch (ClassNotFoundException e1) {
        throw new RenderException( e1.toString(), e1 );
      }
      // The chain ends at java.lang.Object, whose superclass is null; only then are the DEFAULT
      // entry of this LAF, LAF 0's entry for the name, and LAF 0's DEFAULT entry tried in turn.
      if (scl != null) return getRenderer(LAF, scl.getName(), type);
      e = map[LAF] == null ? null : (Entry)map[LAF].get(DEFAULT); // we need - for LAF, for default type
      if (e != null) className = (String)e.renderers.get(type);
      if (className == null) {
        e = (Entry)map[0].get(webBeanName); // we need - for LAF 0, for given bean, for given type
        if (e != null) className = (String)e.renderers.get(type);
        if (className == null) {
          e = (Entry)map[0].get(DEFAULT);   // we need - for LAF 0, for defaults, for given type
          if (e != null) className = (String)e.renderers.get(type);
        }
      }
    }

    if (className == null) throw new RenderException(
        "Can't find renderer for bean:"+webBeanName+
        " laf:"+LAF+" type:"+type);
    try {
      // A new instance is made on every call, and any loading or construction failure is wrapped
      // in RenderException.
      return (Renderer)Class.forName(className).newInstance();
    } catch (Exception ex) {
      throw new RenderException("Error in Renderer registration :"+webBeanName, ex);
    }
  }

  public Parser getParser(int LAF, String webBeanName, String type) throws ParseException {
    Entry e = null;
    try {
      e = getEntry(LAF, webBeanName);
    } catch (InitializationException e1) {
      throw new ParseException( e1.toString(), e1 );
    }
    if (type == null) type = DEFAULT;
    String className = null;
    if (e != null) {
      className = (String)e.parsers.get(type);
      // For example, if Button extends Base and a parser is registered only for Base under the
      // default type, a request for Button with type html finds Base's entry through getEntry,
      // misses html and uses that default parser.
      if (className == null) className = (String)e.parsers.get(DEFAULT);
    }
    if (className == null) {
      Class scl = null;
      try {
        scl = Class.forName(webBeanName).getSuperclass();
      } catch (ClassNotFoundException e1) {
        throw new ParseException( e1.toString(), e1 );
      }
      // When the next class up is Object, the LAF's DEFAULT entry is used instead of recursing
      // further.
      if (scl.equals(Object.class)) {
        e = null;
        try {
          e = getEntry(LAF, DEFAULT); // we need - for LAF, for default type
        } catch (InitializationException e1) {
          throw new ParseException( e1.toString(), e1 );
        }
        if (e != null) {
          className = (String)e.parsers.get(type);
          if (className == null) className = (String)e.parsers.get(DEFAULT);
        }
      } else return getParser(LAF, scl.getName(), type);
    }

    if (className == null) throw new ParseException(
        "Can't find parser for bean:"+webBeanName+
        " laf:"+LAF+
        " type:"+type);
    Parser p = null;
    try {
      p = (Parser)Class.forName(className).newInstance();
    } catch (Exception e1) {
      throw new ParseException("Can't get instance of parser class " + className, e1);
    }
    return p;
  }

  /**
   * Walks the superclass chain until a registered name is found; returns null once the chain
   * passes java.lang.Object with no entry, or when the LAF has no registrations.
   */
  public Entry getEntry(int LAF, String webbeanClassName) throws InitializationException {
    // Returning here skips class loading when the LAF has no registrations.
    if (map[LAF] == null) return null;
    Entry e = (Entry)map[LAF].get(webbeanClassName);
    if (e == null) {
      Class cl = null;
      try {
        cl = Class.forName(webbeanClassName).getSuperclass();
      } catch (ClassNotFoundException e1) {
        throw new InitializationException( e1.toString(), e1 );
      }
      if (cl == null) return null;
      e = getEntry(LAF, cl.getName());
    }
    return e;
  }
}
