/*
 * String-keyed store of values, whose keys can be listed through getNames.
 */
package com.ixretia.web;

import java.util.Iterator;

public interface Session {

    Object getValue(String id);
    void putValue(String id, Object value);
    void removeValue(String id);
    Iterator getNames();


}
