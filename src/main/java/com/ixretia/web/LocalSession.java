package com.ixretia.web;

import java.util.Map;

/**
 * Interface to access locally persistent information. This interface represents
 * 'locally' persistent object. This session is associated with action, which
 * called it. Important thing are actionParameters. This session share with
 * other actions context. Different Actions can work with same beans via this
 * parameters.
 * 
 * @see com.ixretia.web.Action
 */

public interface LocalSession extends Session {

    /**
     * Sets parameters for other actions with id taken from parameter. It is
     * important to copy array to ensure, that any further changes to array will
     * no change value sucessfully set.
     */
    public void putActionParameters(String actionId, Map params);

    /**
     * Sets all parameters for other actions, use with cautions. It is important
     * to copy array to ensure, that any further changes to array will no change
     * value sucessfully set.
     */
    public void putAllActionParameters(Map params);

    /**
     * Returns the map of all actions parameters.
     */
    public Map getAllActionsParameters();

    /**
     * Returns other actions parameters. It is important to copy array to ensure
     * no change will be made to sucessfully set parameters.
     */
    public Map getActionParameters(String actionName);

    /**
     * Removes all actions parameters.
     */
    public void clearAllActionsParameters();

}
