/*
 * Keeps the table of live server sessions keyed by generated id and, when a timeout is set, runs a
 * daemon thread that expires idle ones. newSession builds an inner ServerSessionImpl under the
 * context lock, getSession looks one up and marks it accessed, and invalidate on a session unbinds
 * its attributes and removes it from the shared table. The timeout is kept in seconds on the
 * context and in milliseconds on each session. The cleaner waits 30 seconds between scans, scans
 * without locking and invalidates sessions idle longer than their limit.
 */
package com.ixretia.web.util.session;

import com.ixretia.web.util.IDGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *  Internal session context. Uses its own session interface.
 */

public class ServerSessionContext {

    /**
     * Maps session id to ServerSessionImpl and is shared by lookups, the cleaner thread and
     * invalidate; Hashtable rejects null keys and values and synchronizes each single call, but
     * not iteration.
     */
    private Hashtable sessions = new Hashtable();
    /**
     * Default limit in seconds, copied into each new session; -1 when timeouts are off. Zero is
     * kept as 0, and sessions created then never expire because the cleaner skips limits that are
     * not positive.
     */
    private int defaultMaxInactiveInterval;
    /**
     * Set while a cleaner thread exists for this context; null when timeouts are off or after
     * destroy.
     */
    private SessionCleaner sessionCleaner;
    /**
     * Milliseconds the cleaner waits between scans, so an idle session can outlive its limit by
     * about this much plus the scan time.
     */
    static final int SESSION_CLEANER_DELAY = 30000;

    /**
     * A negative number of minutes disables expiry; zero or more starts the cleaner.
     */
    public ServerSessionContext(int timeoutMinutes) {
        setSessionTimeout(timeoutMinutes);
    }

    /**
     * Creates a context whose sessions never expire and which starts no cleaner thread.
     */
    public ServerSessionContext() {
        this(-1);
    }

    /**
    *  Sets session timeout. If timeout < 0 or timeout = 0 then is never timeouted.
    */
    public synchronized void setSessionTimeout(int timeoutMinutes) {
        // Example: 30 minutes gives 1800 seconds here, which new sessions store as 1,800,000 ms.
        // Sessions created earlier keep their old limit.
        if (timeoutMinutes >= 0) {
            defaultMaxInactiveInterval = timeoutMinutes * 60;
            // A later call with a non-negative timeout reuses the running cleaner instead of
            // starting another thread.
            if (sessionCleaner == null) {
                sessionCleaner = new SessionCleaner(this);
            }
        } else {
            // destroy stops the cleaner and also empties the session table, so turning timeouts
            // off after they were on drops every existing session without any unbind callbacks.
            if (sessionCleaner != null)
                destroy();
            defaultMaxInactiveInterval = -1;
        }
    }

    /**
     * Returns the <code>Session</code> with the given session identifier.
     */
    public ServerSession getSession(String id) {
        // Not synchronized on the context; the single Hashtable call is atomic. An unknown id
        // gives null.
        ServerSessionImpl session = (ServerSessionImpl) sessions.get(id);
        if (session != null) {
            // A lookup counts as an access: it resets the idle clock and clears the new flag, so a
            // session stays new until it is first fetched by id.
            session.accessed();
        }
        return session;
    }

    public Enumeration getIds() {
        // Enumerates the live key set, not a copy.
        return Collections.enumeration(sessions.keySet());
    }

    /**
     * Returns a new <code>ServerSession</code>.
     *
     * @return  a new <code>ServerSession</code>, never null
     */
    public synchronized ServerSession newSession() {
        // The constructor picks an id absent from the table; because this method holds the context
        // lock, no other newSession can take that id before the put.
        ServerSession session = new ServerSessionImpl();
        sessions.put(session.getId(), session);
        return session;
    }

    /**
     * Finalize <code>ServerSessionContext</code>.
     */
    public synchronized void destroy() {
        if (sessionCleaner != null) {
            sessionCleaner.destroy();
            sessionCleaner = null;
        }
        // Sessions are dropped without invalidate, so bound listeners get no valueUnbound call.
        sessions.clear();
    }

    /// SessionCleaner code

    /**
     * Invalidate sessions that are timeouted.
     */
    private void sessionCleaner( ) {
        // One timestamp for the whole scan, so every session is compared against the same instant.
        long now = System.currentTimeMillis();
        // Stays null when nothing is stale, so a scan that finds nothing allocates no list.
        ArrayList staleSessions = null;
        try {
            /* Iterate over sessions without locking. If the collection is
                modified meanwhile, the scan is repeated under the lock of
                this context. */

            Iterator i = sessions.values().iterator();
            while (i.hasNext()) {
                ServerSession session = (ServerSession) i.next();

                // The session reports seconds, turned back into ms here; the long literal keeps
                // large second counts from overflowing int. Example: 1800 becomes 1,800,000.
                long maxInactiveInterval = session.getMaxInactiveInterval() * 1000L;
                /* if maxInactiveInterval <= 0 then this session is always active. */
                if (maxInactiveInterval > 0) {
                    // Stale only when idle strictly longer than the limit: accessed at t with a
                    // 1,800,000 ms limit, the session expires once now exceeds t + 1,800,000.
                    if (session.getLastAccessedTime() + maxInactiveInterval < now) {
                        if (staleSessions == null) {
                            staleSessions = new ArrayList();
                        }
                        staleSessions.add(session);
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {
            /* Raise priority while repeating the scan under lock, then restore
               the original priority. */
            int oldPriority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            try {
                synchronized (this) {
                    // Drops the partial list from the failed scan; the nested call invalidates
                    // what it finds itself, so the loop below then has nothing to do.
                    staleSessions = null;
                    // Every change to the table in this class happens under the context lock, so
                    // another such change cannot interrupt this repeated scan.
                    sessionCleaner();               //try again
                }
            } finally {
                Thread.currentThread().setPriority(oldPriority);
            }
        }
        //invalidate stale sessions
        if (staleSessions != null) {
            // Invalidation starts only after iteration ends, because invalidate removes the
            // session from the table being iterated.
            for (int i = staleSessions.size() - 1; i >= 0; --i) {
                ((ServerSession) staleSessions.get(i)).invalidate();
            }
        }
    }

    /**
     * Session cleaner object with own thread.
     */
    private static class SessionCleaner extends Thread {
        /** is still active */
        private boolean active;

        /** owner of this cleaner */
        private final ServerSessionContext owner;

        /** finalize */
        public synchronized void destroy() {
            // Cleared under this monitor, so run sees it either before its wait or right after
            // being woken.
            active = false;
            // Wakes run from its timed wait so the thread ends now instead of after the rest of
            // the delay.
            this.notify();
        }

        SessionCleaner(ServerSessionContext owner) {
            super("SessionCleaner");
            this.owner = owner;
            active = true;
            // A daemon thread does not keep the JVM running.
            setDaemon(true);
            // The thread starts as soon as setSessionTimeout creates the cleaner.
            start();
        }

        public void run() {
            // Loops until destroy clears active; an interrupt is swallowed and the loop just waits
            // again.
            for (;;) {
                try {
                    // wait() releases this monitor, which lets destroy() get in and notify. The
                    // scan runs without it, so destroy() never waits for a scan; a destroy()
                    // during a scan is seen before the next wait.
                    synchronized (this) {
                        if (active)
                            this.wait(SESSION_CLEANER_DELAY);
                        if (!active)
                            return;
                    }
                    // The first scan happens only after a full delay; any exception other than
                    // InterruptedException leaves the loop and ends the thread.
                    owner.sessionCleaner();
                } catch (InterruptedException ex) {}
            }
        }
    }

    /// ServerSession code

    public class ServerSessionImpl implements ServerSession {

        /**
         * Hashtable containing the session attribute values, indexed by
         * attribute name.
         */
        private Hashtable values = new Hashtable();

        /**
         * Chosen in the constructor and not changed afterwards.
         */
        private String id = null;
        /**
         * True until the first getSession lookup by id.
         */
        private boolean newSession = true;
        /**
         * Stored in milliseconds although the getter and setter use seconds; -1 when the context
         * had timeouts off.
         */
        private long maxInactiveInterval = -1;
        private long created = System.currentTimeMillis();
        /**
         * Starts equal to the creation time, so an untouched session's idle time counts from
         * creation.
         */
        private long accessed = created;

        public ServerSessionImpl() {
            //generate an ID not used by another session
            do {
                // Draws ids until one is not a key in the table; when built through newSession
                // this runs under the context lock.
                id = IDGenerator.nextId();
            } while (sessions.containsKey(id));
            if (defaultMaxInactiveInterval >= 0) {
                // Context seconds to milliseconds.
                maxInactiveInterval = defaultMaxInactiveInterval * 1000L;
            }
        }

        private void accessed() {
            newSession = false;
            accessed = System.currentTimeMillis();
        }

        public void removeValue(String name) {
            removeAttribute(name);
        }

        public boolean isNew() {
            return newSession;
        }

        public int getMaxInactiveInterval() {
            // Integer division back to seconds: the default -1 ms gives 0, which the cleaner also
            // treats as never expiring.
            return (int) (maxInactiveInterval / 1000);
        }

        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        public Object getValue(String name) {
            return getAttribute(name);
        }

        public long getLastAccessedTime() {
            return accessed;
        }

        public String[] getValueNames() {
            // Copies the names into a new array, so later attribute changes do not affect it.
            return (String []) values.keySet().toArray(new String[values.size()]);
        }

        public void setAttribute(String name, Object value) {
            // Hashtable.put throws NullPointerException for a null name or value, so an attribute
            // is cleared with removeAttribute, not by setting null.
            Object oldValue = values.put(name, value);
            // Events fire only when a different object (by identity, not equals) replaces the old
            // one: the old value is unbound after the new one is already stored, then the new
            // value is bound. Setting the same object again fires nothing.
            if (value != oldValue) {
                unbindValue(name, oldValue);
                bindValue(name, value);
            }
        }

        public void removeAttribute(String name) {
            // Removing an absent name returns null, for which no unbind event is sent.
            Object value = values.remove(name);
            unbindValue(name, value);
        }

        public ServerSessionContext getSessionContext() {
            return null;
        }

        /**
         * Each attribute leaves the table before its valueUnbound call, so the listener no longer
         * finds itself in the session.
         */
        public synchronized void invalidate() {
            Iterator iter = values.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                Object value = values.get(key);
                // Deleting through the iterator keeps the walk over the key set valid.
                iter.remove();
                unbindValue(key, value);
            }
            // The table is changed under the context lock like every other change; afterwards
            // getSession returns null for this id.
            synchronized (ServerSessionContext.this) {
                sessions.remove(id);
            }
        }

        public String getId() {
            return id;
        }

        public long getCreationTime() {
            return created;
        }

        public Object getAttribute(String name) {
            return values.get(name);
        }

        public Enumeration getAttributeNames() {
            // This and getNames walk the live key set, while getValueNames returns a copy.
            return Collections.enumeration(values.keySet());
        }

        public void setMaxInactiveInterval(int maxInactiveInterval) {
            // Takes seconds and stores ms; zero or a negative value turns off expiry for this
            // session only.
            this.maxInactiveInterval = maxInactiveInterval * 1000L;
        }

        private void bindValue(String name, Object value) {
            // Only values implementing ServerSessionBindingListener are notified, and the event
            // names this session as its source.
            if (value != null && value instanceof ServerSessionBindingListener) {
                ((ServerSessionBindingListener) value).valueBound(new ServerSessionBindingEvent(this, name));
            }
        }
        private void unbindValue(String name, Object value) {
            if (value != null && value instanceof ServerSessionBindingListener) {
                ((ServerSessionBindingListener) value).valueUnbound(new ServerSessionBindingEvent(this, name));
            }
        }

        /**
         * Iterator over the attribute names.
         */
        public Iterator getNames() {
            return values.keySet().iterator();
        }

    }

}
