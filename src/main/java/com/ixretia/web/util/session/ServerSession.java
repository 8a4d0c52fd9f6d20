/*
 * Declares the session operations that ServerSessionContext's inner class provides: named
 * attributes (the value methods act as aliases), creation and last-access times, an inactivity
 * limit in seconds, and invalidation.
 */
package com.ixretia.web.util.session;

import com.ixretia.web.Session;

import java.util.Enumeration;
import java.util.Iterator;

public interface ServerSession extends Session {
    public void removeValue(String name);
    public boolean isNew();
    /**
     * Reported in seconds; ServerSessionContext's implementation stores milliseconds and converts.
     */
    public int getMaxInactiveInterval();
    public void putValue(String name, Object value);
    public Object getValue(String name);
    public long getLastAccessedTime();
    public String[] getValueNames();
    public void setAttribute(String name, Object value);
    public void removeAttribute(String name);
    public ServerSessionContext getSessionContext();
    public void invalidate();
    public String getId();
    public long getCreationTime();
    public Object getAttribute(String name);
    public Enumeration getAttributeNames();
    public void setMaxInactiveInterval(int maxInactiveInterval);
    public Iterator getNames();
}
