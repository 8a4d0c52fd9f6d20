/*
 * Keeps a stack of local sessions, with the last list element as the current one and index 0 as
 * the bottom. A single global session is created with the stack and is never replaced.
 */
package com.ixretia.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionStack implements Serializable
{
    private List stack = new ArrayList();
    private Session globalSession = new SessionImpl();

    SessionStack()
    {
    }

    public LocalSession getCurrentSession()
    {
        if (stack.size() == 0)
        {
            return null;
        }
        return (LocalSession) (stack.get(stack.size() - 1));
    }

    public LocalSession getSessionAtDepth(int depth)
    {
        // Out-of-range depths, including negative ones, return null instead of throwing.
        if (depth >= stack.size() || depth < 0)
        {
            return null;
        }
        return (LocalSession) (stack.get(depth));
    }

    public void addSession(LocalSession session)
    {
        stack.add(session);
    }

    public LocalSession removeSesion()
    {
        if (stack.size() == 0)
        {
            return null;
        }
        return (LocalSession) (stack.remove(stack.size() - 1));
    }

    public int getCurrentDepth()
    {
        // Index of the top session, so an empty stack gives -1 and a stack of one gives 0.
        return stack.size() - 1;
    }

    public Session getGlobalSession()
    {
        return globalSession;
    }
}
