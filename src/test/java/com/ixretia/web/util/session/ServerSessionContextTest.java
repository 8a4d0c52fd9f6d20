/*
 * Checks that ServerSessionContext expires idle sessions by running the cleaner's scan without
 * waiting for its period. The first test calls the private method sessionCleaner through
 * reflection. The second wakes the thread held in the private field of the same name. In the
 * second test the binding listener starts destroy from inside the cleaner's own unbinding call,
 * and the test checks that both threads still end.
 */
package com.ixretia.web.util.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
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
        // The listener records each bind and unbind, so the order and number of calls can be
        // checked at the end.
        stale.setAttribute("user", new ServerSessionBindingListener() {
            public void valueBound(ServerSessionBindingEvent e) {
                events.add("bound " + e.getName());
            }

            public void valueUnbound(ServerSessionBindingEvent e) {
                events.add("unbound " + e.getName());
            }
        });
        // A one-second idle limit lets stale expire during the 1.1-second sleep, while fresh, left
        // with its own interval, must survive the scan.
        stale.setMaxInactiveInterval(1);
        assertSame(stale, context.getSession(stale.getId()));
        Thread.sleep(1100);

        // the cleaner thread's scan, which it runs every 30 seconds
        Method scan = ServerSessionContext.class.getDeclaredMethod("sessionCleaner");
        scan.setAccessible(true);
        scan.invoke(context);

        assertNull(context.getSession(stale.getId()));
        assertSame(fresh, context.getSession(fresh.getId()));
        // Invalidation unbinds the attribute, so the listener sees bound and then unbound, each
        // exactly once.
        assertEquals("[bound user, unbound user]", events.toString());
        context.destroy();
    }

    @Test
    public void destroyWhileTheCleanerInvalidatesASessionEnds() throws Exception {
        final ServerSessionContext context = new ServerSessionContext(30);
        // The thread is only created here, and the listener starts it while the cleaner is inside
        // valueUnbound.
        final Thread destroyer = new Thread(context::destroy);
        ServerSession stale = context.newSession();
        stale.setAttribute("user", new ServerSessionBindingListener() {
            public void valueBound(ServerSessionBindingEvent e) {
            }

            public void valueUnbound(ServerSessionBindingEvent e) {
                // the cleaner thread invalidates the session while destroy runs
                destroyer.start();
                try {
                    // Waits at most one second, so the cleaner moves on even if destroy blocks.
                    destroyer.join(1000);
                } catch (InterruptedException ex) {
                }
            }
        });
        stale.setMaxInactiveInterval(1);
        Thread.sleep(1100);

        // wakes the cleaner thread for its scan now instead of in 30 seconds
        Field cleanerField = ServerSessionContext.class.getDeclaredField("sessionCleaner");
        cleanerField.setAccessible(true);
        Thread cleaner = (Thread) cleanerField.get(context);
        // Object.notify requires holding that object's monitor, hence the synchronized block on
        // the cleaner thread.
        synchronized (cleaner) {
            cleaner.notify();
        }

        // join would wait for the cleaner's monitor, which a deadlocked cleaner holds
        for (int i = 0; i < 50 && cleaner.isAlive(); i++) {
            Thread.sleep(100);
        }
        assertFalse(cleaner.isAlive());
        assertFalse(destroyer.isAlive());
    }
}
