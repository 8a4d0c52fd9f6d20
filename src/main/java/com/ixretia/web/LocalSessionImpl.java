/*
 * Local session backed by two HashMaps: plain key/value entries, and parameter maps keyed by
 * action id. Maps are stored and returned by reference, so callers and the session share them.
 */
package com.ixretia.web;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * LocalSessionImpl
 * 
 *  
 */
public class LocalSessionImpl implements LocalSession, Serializable {
    private Map parameters;

    private Map actionParameters;

    public LocalSessionImpl() {
        parameters = new HashMap();
        actionParameters = new HashMap();
    }

    public Object getValue(String key) {
        return parameters.get(key);
    }

    public void putValue(String key, Object value) {
        parameters.put(key, value);
    }

    public void removeValue(String key) {
        parameters.remove(key);
    }

    public void putActionParameters(String action, Map param) {
        actionParameters.put(action, param);
    }

    public void putAllActionParameters(Map param) {
        // replaces the map itself, no copy is made
        actionParameters = param;
    }

    public Iterator getNames() {
        return parameters.keySet().iterator();
    }

    public Map getAllActionsParameters() {
        return actionParameters;
    }

    /**
     * Returns null when nothing was stored for the action, otherwise the exact map passed to
     * putActionParameters.
     */
    public Map getActionParameters(String action) {
        return (Map) actionParameters.get(action);
    }

    /**
     * Empties the current map in place, which after putAllActionParameters is the caller's own
     * map.
     */
    public void clearAllActionsParameters() {
        actionParameters.clear();
    }

}
