/*
 * Defines the tasks the program's tests run and the config.xml edit that registers them. config
 * splices TASKS into the taskDispatcher element, swaps the empty webBeanConfig for MENU and lowers
 * the upload limit. Most tasks build a Form with form(), fill it with beans from the small helpers
 * control and value, and call page.initialize. Tasks that react to a submit either read the
 * pressed control through action() before building anything, or parse the page first and then act
 * on it. Lists.rows is static state that tests change and restore, and it changes what getItems
 * returns for every later request.
 */
package com.ixretia.web;

import com.ixretia.web.webbean.ConditionalWebBean;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.Image;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.InputFile;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.PathNavigator;
import com.ixretia.web.webbean.ReflectionWebBean;
import com.ixretia.web.webbean.Script;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.StaticLink;
import com.ixretia.web.webbean.TabbedBox;
import com.ixretia.web.webbean.TreeItem;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeInteger;
import com.ixretia.web.webbean.datatype.TypeLongObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The tasks that the program's tests run (tasks belong to the application), and the config.xml
 * edit that names them.
 */
public class TestTasks {

    /**
     * task() derives each class name from its id, so "download" becomes TestTasks$Download with no
     * caption attribute. Secure is written out in full because it carries userRole='user', which
     * task() cannot produce. The closing userRole element ties role 'user' to the login and logout
     * tasks, so Secure is reached through Login.
     */
    static final String TASKS = task("caller", "Caller") + task("callee", "Callee") + task("download", null)
            + "<task taskId='secure' className='com.ixretia.web.TestTasks$Secure' userRole='user'/>"
            + task("login", null) + task("logout", null) + task("upload", null) + task("lists", null)
            + task("objects", null) + task("beans", null)
            + "<userRole roleId='user' loginTaskId='login' logoutTaskId='logout'/>";

    /**
     * Adds one item to the bean with id 'menu': it is named fromConfig, captioned 'From config',
     * targets task caller with parameter mode=x, and is built as a LoudItem. Beans' root TreeItem
     * is named "menu", and beansRenderAndAct sees this item there as 'FROM CONFIG'.
     */
    static final String MENU = "<webBeanConfig><webBean beanId='menu'><action type='addItem'>"
            + "<property propertyName='beanName' value='fromConfig'/><property propertyName='caption' value='From config'/>"
            + "<property propertyName='taskId' value='caller'/><parameter parameterName='mode' value='x'/>"
            + "<property propertyName='webBean' value='com.ixretia.web.TestTasks$LoudItem'/>"
            + "</action></webBean></webBeanConfig>";

    /**
     * The first letter of the id is upper-cased to form the nested class name, so "lists" gives
     * TestTasks$Lists. A null caption leaves the attribute out, and an empty id throws from
     * charAt(0).
     */
    static String task(String id, String caption) {
        return "<task taskId='" + id + "' className='com.ixretia.web.TestTasks$"
                + Character.toUpperCase(id.charAt(0)) + id.substring(1) + "'"
                + (caption == null ? "" : " caption='" + caption + "'") + "/>";
    }

    /** config.xml with these tasks, a web bean config for Beans' menu, and a small upload limit. */
    public static String config(String c) {
        // Each replace matches plain text only, so if config.xml lacks the exact text (for
        // instance maxUploadSize written with other quotes), that edit does nothing. The
        // 20000-byte limit lies between the two upload tests: "uploaded text" passes and 30000
        // bytes is refused.
        return c.replace("</taskDispatcher>", TASKS + "</taskDispatcher>")
                .replace("<webBeanConfig/>", MENU)
                .replace("maxUploadSize=\"1048576\"", "maxUploadSize=\"20000\"");
    }

    /**
     * The form is named "form" and is added to the page before it is returned, so beans added to
     * it later still appear. The menu links' submitPage('form',...) refers to this name.
     */
    static Form form(Page page) {
        Form form = new Form(page.getContext());
        form.setName("form");
        page.addWebBean(form);
        return form;
    }

    /**
     * The label equals the name. A control with a target task and no action opens that task, as
     * Caller's "open" does. One with an action and no target posts back to the same task, which
     * reads the action through action().
     */
    static Control control(Context context, String name, String action, String targetTask) {
        Control c = new Control(context);
        c.setName(name);
        c.setLabel(name);
        c.setActionName(action);
        c.setTargetTaskId(targetTask);
        return c;
    }

    /**
     * A non-null value is turned into text with String.valueOf, so a depth of 2 is shown as "2". A
     * null value stays null, which lets the bean take its value from a property later, as column()
     * and nameEmpty do.
     */
    static WebBeanValue value(Context context, String name, Object value) {
        WebBeanValue v = new WebBeanValue(context);
        v.setName(name);
        v.setValue(value == null ? null : String.valueOf(value));
        return v;
    }

    /**
     * Returns null when the request names no action, which is how the tasks tell a first display
     * from a submit.
     */
    static String action(Context context) {
        return context.getParams().getParameter(TaskDispatcher.ACTION);
    }

    /**
     * Builds a one-entry mutable map, used as the data handed to callNewTask and returnFromTask.
     */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Actions are checked before any bean is built; each branch hands control to the dispatcher
     * and returns without building a page. "call" passes greeting=hello to callee, while
     * "redirect" passes no data.
     */
    public static class Caller implements Task {
        public void process(Context context, Page page) throws WebException {
            if ("call".equals(action(context))) {
                context.getTaskDispatcher().callNewTask("callee", context, page, map("greeting", "hello"));
                return;
            }
            if ("callSecure".equals(action(context))) {
                context.getTaskDispatcher().callNewTask("secure", context, page, null);
                return;
            }
            if ("redirect".equals(action(context))) {
                context.getTaskDispatcher().redirectToTask("callee", context, page);
                return;
            }
            Form form = form(page);
            form.addWebBean(control(context, "open", null, "callee"));
            form.addWebBean(control(context, "call", "call", null));
            form.addWebBean(control(context, "redirect", "redirect", null));
            form.addWebBean(control(context, "callSecure", "callSecure", null));
            // Null on the first visit, in which case the value bean gets no value. After Callee
            // returns with answer=42, it reads "42".
            form.addWebBean(value(context, "answer", context.getLocalSession().getValue("answer")));
            page.initialize(context, null);
        }
    }

    /**
     * On "done" it returns to the caller with answer=42. Otherwise it shows the PathNavigator, the
     * greeting from its local session and the current session-stack depth, which the tests find to
     * be 2 when opened or called from Caller and 1 after a redirect.
     */
    public static class Callee implements Task {
        public void process(Context context, Page page) throws WebException {
            if ("done".equals(action(context))) {
                context.getTaskDispatcher().returnFromTask(1, context, page, map("answer", "42"));
                return;
            }
            Form form = form(page);
            PathNavigator path = new PathNavigator(context);
            path.setName("path");
            form.addWebBean(path);
            form.addWebBean(control(context, "done", "done", null));
            form.addWebBean(value(context, "greeting", context.getLocalSession().getValue("greeting")));
            form.addWebBean(value(context, "depth", context.getSessionStack().getCurrentDepth()));
            page.initialize(context, null);
        }
    }

    /**
     * Switches the LAF to DOWNLOAD and adds a Download bean holding the file name, content type
     * and a stream of the report bytes. It never calls page.initialize. The test gets "report
     * bytes" as the body with an attachment header naming report.txt.
     */
    public static class Download implements Task {
        public void process(Context context, Page page) {
            context.setLAF(LookAndFeel.DOWNLOAD);
            com.ixretia.web.webbean.Download download = new com.ixretia.web.webbean.Download(context);
            download.setFileName("report.txt");
            download.setContentType("text/plain");
            download.setPropertyObject(new ByteArrayInputStream("report bytes".getBytes()));
            page.addWebBean(download);
        }
    }

    /**
     * Registered with userRole='user', so a first request lands on Login. Once logged in it shows
     * the user name, and its logout control uses TaskDispatcher.ACTION_LOGOUT.
     */
    public static class Secure implements Task {
        public void process(Context context, Page page) throws WebException {
            Form form = form(page);
            form.addWebBean(value(context, "user", UserRoles.getUserName(context)));
            form.addWebBean(control(context, "logout", TaskDispatcher.ACTION_LOGOUT, null));
            page.initialize(context, null);
        }
    }

    /**
     * On a first display neither action matches, so the form is only rendered. "ok" passes the
     * typed name, the string "token" and role "user" to processAfterLogin; "cancel" calls
     * cancelLogin for role "user".
     */
    public static class Login implements Task {
        public void process(Context context, Page page) throws WebException {
            Form form = form(page);
            Input user = new Input(context);
            user.setName("user");
            form.addWebBean(user);
            form.addWebBean(control(context, "ok", "ok", null));
            form.addWebBean(control(context, "cancel", "cancel", null));
            page.initialize(context, null);
            // parse runs after initialize, on the beans already in the form, so user.getValue()
            // holds the submitted name when "ok" is handled.
            page.parse(context);
            if ("ok".equals(action(context))) {
                context.getTaskDispatcher().processAfterLogin(user.getValue(), "token", "user", context, page);
            } else if ("cancel".equals(action(context))) {
                context.getTaskDispatcher().cancelLogin("user", context, page, true);
            }
        }
    }

    public static class Logout implements Task {
        public void process(Context context, Page page) {
            // Logs out whatever role is current. The test then lands on the Profile page at depth
            // 0.
            UserRoles.logout(UserRoles.getCurrentRole(context), context);
        }
    }

    /**
     * The multipart enctype lets the browser post the file. After parse, a received file is read
     * as UTF-8 text into a "content" value. An IOException is wrapped in a WebException.
     */
    public static class Upload implements Task {
        public void process(Context context, Page page) throws WebException {
            Form form = form(page);
            form.setEnctype(Form.ENCTYPE_MULTIPART);
            InputFile file = new InputFile(context);
            file.setName("doc");
            form.addWebBean(file);
            form.addWebBean(control(context, "send", "send", null));
            page.initialize(context, null);
            page.parse(context);
            if (file.getFile() != null) {
                try {
                    form.addWebBean(value(context, "content", new String(Files.readAllBytes(file.getFile().toPath()), "UTF-8")));
                } catch (IOException e) {
                    throw new WebException(e);
                }
                // Initialized a second time because the content bean was added after the first
                // initialize.
                page.initialize(context, null);
            }
        }
    }

    /** A menu item class that webBeanConfig names: its caption is in capitals. */
    public static class LoudItem extends TreeItem {
        /**
         * The caption is upper-cased before it reaches TreeItem, so "From config" shows as "FROM
         * CONFIG". A null caption would throw a NullPointerException.
         */
        public LoudItem(Context context, String name, String caption, String taskId, int depth) {
            super(context, name, caption.toUpperCase(), taskId, depth);
        }
    }

    /**
     * A plain data object whose getters the list and object beans read. isBig is true only for a
     * size above 2, and getSizes returns the size and its double, so Item("x", 5) gives [5, 10].
     * getParent and getTags always return null.
     */
    public static class Item {
        String name;
        int size;

        Item(String name, int size) {
            this.name = name;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }

        public boolean isBig() {
            return size > 2;
        }

        public Item getParent() {
            return null;
        }

        public String[] getTags() {
            return null;
        }

        public int[] getSizes() {
            return new int[] {size, size * 2};
        }
    }

    /**
     * One page holds a paged GroupList, a SortedGroupList and a TabbedBox, and both lists read
     * getItems through property "items", with this task as the page's data.
     */
    public static class Lists implements Task {
        /** How many of the items the list has; a test removes some. */
        static int rows = 5;

        /**
         * copyOf keeps the first rows items in the unsorted order c, a, e, b, d. rows = 4 drops d,
         * a value above 5 pads with nulls, and a negative value throws NegativeArraySizeException.
         */
        public Item[] getItems() {
            return Arrays.copyOf(new Item[] {new Item("c", 3), new Item("a", 1), new Item("e", 5), new Item("b", 2),
                new Item("d", 4)}, rows);
        }

        public void process(Context context, Page page) throws WebException {
            Form form = form(page);
            GroupList list = new GroupList(context);
            list.setName("list");
            list.setPropertyName("items");
            // With a page size of 2 and 5 items there are 3 pages: [c, a], [e, b] and [d], hence
            // "Page 2 of 3".
            list.setMultipage(true);
            list.setPageSize(2);
            list.addPaternWebBean(column(context, "name", null));
            form.addWebBean(list);
            SortedGroupList sorted = new SortedGroupList(context);
            sorted.setName("sorted");
            sorted.setPropertyName("items");
            sorted.addPaternWebBean(column(context, "name", "Name"));
            sorted.addPaternWebBean(column(context, "size", "Size"));
            form.addWebBean(sorted);
            TabbedBox box = new TabbedBox(context);
            box.setName("box");
            box.addTab(tab(context, "first", "one"));
            box.addTab(tab(context, "second", "two"));
            form.addWebBean(box);
            // This local shadows the static Lists.rows inside process. It is filled only after the
            // second initialize, from list.getRowCount(), which a test expects to be 2 once the
            // list falls back to its first page.
            WebBeanValue rows = value(context, "rows", null);
            form.addWebBean(rows);
            // The beans are initialized from this task, parse applies the request (paging,
            // sorting, tab choice), and a second initialize runs after parse.
            page.initialize(context, this);
            page.parse(context);
            page.initialize(context, this);
            rows.setValue(String.valueOf(list.getRowCount()));
        }

        /**
         * Binds a value bean to an Item property of the same name. A null caption is used for the
         * plain list's column, and "Name" and "Size" are used for the sorted list's headers.
         */
        static WebBeanValue column(Context context, String property, String caption) {
            WebBeanValue v = value(context, property, null);
            v.setPropertyName(property);
            v.setCaption(caption);
            return v;
        }

        /**
         * The caption equals the name, and the single value bean is named name + "Text", so
         * "first" holds "firstText" with "one". The test chooses a tab by submitting "box_", for
         * example "box_second".
         */
        static Group tab(Context context, String name, String text) {
            Group g = new Group(context);
            g.setName(name);
            g.setCaption(name);
            g.addWebBean(value(context, name + "Text", text));
            return g;
        }
    }

    /**
     * Adds its beans straight to the page with no form, and uses Item("x", 5) as the data. The
     * conditional bean reads "big", which is true, so only "isBig" renders. The Group bound to
     * "name" holds a value bound to "empty", read from the String "x", which the test sees as
     * false.
     */
    public static class Objects implements Task {
        public void process(Context context, Page page) throws WebException {
            ConditionalWebBean big = new ConditionalWebBean(context);
            big.setConditionProperty("big");
            big.setTrueWebBean(value(context, "isBig", "yes"));
            big.setFalseWebBean(value(context, "isSmall", "no"));
            page.addWebBean(big);
            ReflectionWebBean fields = new ReflectionWebBean(context);
            fields.setName("fields");
            page.addWebBean(fields);
            Group name = new Group(context);
            name.setPropertyName("name");
            WebBeanValue empty = value(context, "nameEmpty", null);
            empty.setPropertyName("empty");
            name.addWebBean(empty);
            page.addWebBean(name);
            Item item = new Item("x", 5);
            page.initialize(context, item);
            page.parse(context);
            page.initialize(context, item);
            // initialized again without data, as a page keeps the object it had
            page.initialize(context, null);
        }
    }

    /**
     * The tags property is read and written through getTags and setTags by the SelectMany named
     * "tags". It starts as {"b"}, so B is preselected, and a post choosing a and c replaces it.
     */
    public static class Beans implements Task {
        private String[] tags = {"b"};

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public void process(Context context, Page page) throws WebException {
            Form form = form(page);
            Input title = new Input(context);
            title.setName("title");
            form.addWebBean(title);
            Input count = new Input(context);
            count.setName("count");
            count.setDataType(new TypeInteger());
            form.addWebBean(count);
            SelectMany tags = new SelectMany(context);
            tags.setName("tags");
            tags.setPropertyName("tags");
            // Values and labels are paired by index, so "a" shows as "A".
            tags.setItemValues(new String[] {"a", "b", "c"});
            tags.setItemLabels(new String[] {"A", "B", "C"});
            form.addWebBean(tags);
            StaticLink link = new StaticLink(context);
            link.setName("help");
            link.setTargetUrl("/help.html");
            form.addWebBean(link);
            Image image = new Image(context);
            image.setName("logo");
            image.setSrc("/logo.png");
            form.addWebBean(image);
            Script script = new Script(context);
            script.setType("javascript");
            script.setContent("var answer = 42;");
            form.addWebBean(script);
            Control ok = control(context, "ok", "ok", null);
            // Two checkers are added on the same Input; the second carries a message, which the
            // rendered page shows in its check_required call.
            ok.addJavaScriptChecker(title, "required");
            ok.addJavaScriptChecker(title, "required", "Title can't be empty");
            form.addWebBean(ok);
            Input big = new Input(context);
            big.setName("big");
            big.setDataType(new TypeLongObject());
            form.addWebBean(big);
            // Runs after count and big are in the form, and the page then holds check_int for
            // count and check_long for big.
            Control.generateDataTypeCheckers(ok, form);
            SelectOne size = new SelectOne(context);
            size.setName("size");
            // Two values but only one label. The test shows the second option falling back to its
            // value, "m".
            size.setValues(new String[] {"s", "m"});
            size.setLabels(new String[] {"Small"});
            form.addWebBean(size);
            // A root item at depth 0 named "menu", which matches MENU's beanId, so the configured
            // fromConfig item joins it.
            TreeItem menu = new TreeItem(context, "menu", "Menu", null, 0);
            menu.setRoot(true);
            form.addWebBean(menu);
            page.initialize(context, this);
            page.parse(context);
            page.initialize(context, this);
            // Added after the second initialize, yet the test still finds item1 rendered with
            // target callee at depth 1.
            menu.addItem(new TreeItem(context, "item1", "Item one", "callee", 1));
        }
    }
}
