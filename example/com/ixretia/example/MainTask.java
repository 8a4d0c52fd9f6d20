/*
 * Shows and edits a Profile kept in the local session under "profile". The task builds a form
 * whose beans are bound by property name to the profile's fields, initializes the page with the
 * profile, and lets the page parse posted values into it. When the request's action is "save", it
 * appends a group of values that mirror the saved fields and initializes the page again.
 */
package com.ixretia.example;

import com.ixretia.web.Context;
import com.ixretia.web.Task;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.Secret;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.TextArea;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeInteger;

/**
 * The example's main task: a form bound to a Profile kept in the local session. When the page
 * comes back to this task, the form is parsed into the profile; the save control then shows the
 * saved values.
 */
public class MainTask implements Task {

    public void process(Context context, Page page) throws WebException {
        // The profile is created once per local session, and later requests find the stored one,
        // so parsed values persist from page to page.
        Profile profile = (Profile) context.getLocalSession().getValue("profile");
        if (profile == null) {
            profile = new Profile();
            context.getLocalSession().putValue("profile", profile);
        }

        Form form = new Form(context);
        form.setName("form");
        page.addWebBean(form);
        form.addWebBean(bind(new Input(context), "name", "name"));
        WebBeanValue age = bind(new Input(context), "age", "age");
        // Age is given an integer data type to match the profile's Integer field.
        age.setDataType(new TypeInteger());
        form.addWebBean(age);
        SelectOne color = (SelectOne) bind(new SelectOne(context), "color", "color");
        color.setValues(new String[] {"red", "green", "blue"});
        color.setLabels(new String[] {"Red", "Green", "Blue"});
        form.addWebBean(color);
        form.addWebBean(bind(new Secret(context), "password", "password"));
        form.addWebBean(bind(new TextArea(context), "note", "note"));
        Control save = new Control(context);
        save.setName("save");
        save.setActionName("save");
        form.addWebBean(save);

        // The page is initialized with the profile before parse, so parse has the bound object to
        // write into.
        page.initialize(context, profile);
        // parses only when the request comes back to this task
        page.parse(context);

        if ("save".equals(context.getParams().getParameter(TaskDispatcher.ACTION))) {
            Group saved = new Group(context);
            saved.setName("saved");
            saved.addWebBean(bind(new WebBeanValue(context), "savedName", "name"));
            saved.addWebBean(bind(new WebBeanValue(context), "savedAge", "age"));
            saved.addWebBean(bind(new WebBeanValue(context), "savedColor", "color"));
            saved.addWebBean(bind(new WebBeanValue(context), "savedNote", "note"));
            page.addWebBean(saved);
        }
        // The page is initialized a second time so that the saved group, added after the first
        // initialize, is bound to the profile as well.
        page.initialize(context, profile);
    }

    /**
     * Sets the bean's name and the profile property it reads and writes, then returns the same
     * bean so calls can be nested.
     */
    private static WebBeanValue bind(WebBeanValue bean, String name, String property) {
        bean.setName(name);
        bean.setPropertyName(property);
        return bean;
    }
}
