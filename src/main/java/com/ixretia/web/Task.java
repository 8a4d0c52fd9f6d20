/*
 * Unit of work that is given the request context and the page bean, and may throw WebException.
 */
package com.ixretia.web;

import com.ixretia.web.webbean.Page;

public interface Task
{

    void process(Context context, Page bean) throws WebException;

}
