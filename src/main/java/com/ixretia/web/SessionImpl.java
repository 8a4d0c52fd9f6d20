/*
 * Backs Session with a HashMap, so each key holds one value and a later putValue replaces the
 * earlier one. Serialization succeeds only when every stored value is serializable too.
 */
package com.ixretia.web;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionImpl implements Session, Serializable
{
    Map session = new HashMap();

    SessionImpl()
    {
    }

    public Object getValue(String id)
    {
        return session.get(id);
    }

    public void putValue(String id, Object value)
    {
        session.put(id, value);
    }

    public void removeValue(String id)
    {
        session.remove(id);
    }

    public Iterator getNames()
    {
        return session.keySet().iterator();
    }
}
