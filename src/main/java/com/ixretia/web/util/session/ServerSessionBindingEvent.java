/*
 * An event whose source is the session and which carries the attribute name being bound or
 * unbound; getSession casts the source back.
 */
package com.ixretia.web.util.session;

import java.util.EventObject;

public class ServerSessionBindingEvent extends EventObject {
    private String name;
    public ServerSessionBindingEvent(ServerSession session, String name) {
        super(session);
        this.name = name;
    }
    public String getName() {
        return this.name;
    }
    public ServerSession getSession() {
        return (ServerSession) this.getSource();
    }
}
