/*
 * Callbacks a value gets when stored in or removed from a session.
 */
package com.ixretia.web.util.session;

public interface ServerSessionBindingListener{
    public void valueBound( ServerSessionBindingEvent evt);
    public void valueUnbound( ServerSessionBindingEvent evt);
}
