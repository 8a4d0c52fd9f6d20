package com.ixretia.web.util.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServerSessionContextTest {

    @Test
    public void aSessionPastItsTimeoutIsInvalidatedAndItsListenerTold() throws Exception {
        ServerSessionContext context = new ServerSessionContext(30);
        final List<String> events = new ArrayList<>();
        ServerSession stale = context.newSession();
        ServerSession fresh = context.newSession();
        stale.setAttribute("user", new ServerSessionBindingListener() {
            public void valueBound(ServerSessionBindingEvent e) {
                events.add("bound " + e.getName());
            }

            public void valueUnbound(ServerSessionBindingEvent e) {
                events.add("unbound " + e.getName());
            }
        });
        stale.setMaxInactiveInterval(1);
        assertSame(stale, context.getSession(stale.getId()));
        Thread.sleep(1100);

        // the cleaner thread's scan, which it runs every 30 seconds
        Method scan = ServerSessionContext.class.getDeclaredMethod("sessionCleaner");
        scan.setAccessible(true);
        scan.invoke(context);

        assertNull(context.getSession(stale.getId()));
        assertSame(fresh, context.getSession(fresh.getId()));
        assertEquals("[bound user, unbound user]", events.toString());
        context.destroy();
    }
}
