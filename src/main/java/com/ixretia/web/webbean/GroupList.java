/*
 * Renders a list of beans as repeated row groups, one per element of the bound property value,
 * optionally split into pages. initializeBean restores the saved page from the local session,
 * applies any navigation request, copies the property value into beanList, then builds one child
 * Group per visible row. Each row gets clones of the pattern beans and is initialized with its
 * bean. In multipage mode a navigator child follows the rows, and page size and page are kept in
 * the local session under keys prefixed with the list's name.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class GroupList extends Group {

    /**
     * Template beans cloned into each row; only the clones are added to the render tree.
     */
    protected ArrayList paternWebBeans;
    /**
     * Row data in the order it came from the property value; initBeanList rebuilds it on each
     * initialization.
     */
    protected ArrayList beanList;
    private int pageSize = 10;
    /**
     * Zero-based page index, not a row offset; the page's first row is currentPage * pageSize.
     */
    private int currentPage = 0;
    /**
     * When false, pageSize and currentPage are ignored and every bean falls on a single page.
     */
    boolean multipage = false;

    public GroupList(Context context) {
	super(context);
	paternWebBeans = new ArrayList();
    }

    /**
     * Copies the property value into a fresh list, accepting an array, Collection, Enumeration or
     * Iterator. A null value leaves the list empty, and any other type throws
     * IllegalStateException.
     */
    protected void initBeanList() {
	beanList = new ArrayList();

	Object obj = getPropertyObject();

	if (obj == null)
	    return;
	if (obj.getClass().isArray()) {
	    Object[] olist = (Object[]) obj;
	    for (int i = 0; i < olist.length; i++) {
		beanList.add(olist[i]);
	    }
	} else if (Collection.class.isAssignableFrom(obj.getClass())) {
	    beanList.addAll((Collection) obj);
	} else if (Enumeration.class.isAssignableFrom(obj.getClass())) {
            // Draining the Enumeration consumes it, so the list holds a snapshot of the elements
            // it had left.
            Enumeration enumeration = (Enumeration)obj;
	    while (enumeration.hasMoreElements()) {
		beanList.add(enumeration.nextElement());
	    }
	} else if (Iterator.class.isAssignableFrom(obj.getClass())) {
            Iterator it = (Iterator)obj;
	    while (it.hasNext()) {
		beanList.add(it.next());
	    }
	} else {
	    throw new IllegalStateException("GroupList '"+getName()+"' can not be initialized with "+obj);
	}



    }

    /**
     * Rebuilds the children with one Group per bean on the current page, named "<list
     * name>:<index>". The index is absolute into beanList, so row names stay unique across pages
     * and getRowGroup can find them by adding the page offset.
     */
    protected void initializePatern() throws InitializationException {

	// clear previous content of render tree
	childList.clear();

	int pageSize = this.pageSize;
	int pageStart = this.currentPage;

	// Outside multipage mode the whole list is one page starting at row 0.
	if (!this.multipage) {
	    pageSize = beanList.size();
	    pageStart = 0;
	}
	// A start at or past the end falls back to page 0, and the current page with it. With 25
	// beans and a page size of 10, page 3 starts at 30 >= 25 and is reset, while page 2 shows
	// rows 20 to 24.
	if (pageStart * pageSize >= beanList.size()) {
	    // force switching to the first page
	    pageStart = 0;
	    this.currentPage = 0;
	}

        // foreach item of beanList
	for (int pos = pageStart * pageSize; pos < (pageStart * pageSize + pageSize) && pos < beanList.size(); pos++) {

	    if (paternWebBeans != null) {

		Group rowGroup = new Group(context);
		rowGroup.setName(getName() + ":" + pos);
		addWebBean(rowGroup);
		Iterator i = paternWebBeans.iterator();
		while (i.hasNext()) {
		    WebBean paternWebBean = ((WebBean) i.next());
		    paternWebBean.setParent(rowGroup);
		    try {
			// Each row gets its own clones so rows do not share bean instances; a bean that cannot
			// be cloned aborts initialization with InitializationException.
			WebBean newWebBean = (WebBean) paternWebBean.clone();
			rowGroup.addWebBean(newWebBean);
		    } catch (CloneNotSupportedException e) {
			throw new InitializationException("Can't clone webbean", e);
		    }

		}
		// The row is initialized with its bean only after all of its clones are attached.
		rowGroup.initialize(context, beanList.get(pos));
	    }
	}

	// The navigator is added after the rows, so it is the last child, and it receives the raw
	// property value.
	if (this.multipage) {
	    GroupListNavigator nav = new GroupListNavigator(context, this);
	    nav.setName("navigator");
	    addWebBean(nav);
	    nav.initialize(context, getPropertyObject());
	}

    }

    /**
     * The context is stored first because loadState and navigate use it. loadState must run before
     * navigate so a page chosen in the request overrides the saved one. Both must precede
     * initializePatern, which reads currentPage.
     */
    protected void initializeBean(Context context, Object obj) throws InitializationException {
	this.context = context;
	loadState();
	initializePropertyObject(context, obj);
	GroupListNavigator.navigate(this, context);
	initBeanList();
	initializePatern();
    }

    public void addPaternWebBean(WebBean webbean) {
	paternWebBeans.add(webbean);
    }

    public int getPageSize() {
	return pageSize;
    }

    public void setPageSize(int newPageSize) {
	this.pageSize = newPageSize;
    }

    public int getCurrentPage() {
	return currentPage;
    }

    public void setCurrentPage(int newPageStart) {
	this.currentPage = newPageStart;
    }

    public List getBeanList() {
	return beanList;
    }

    public List getPatternBeanList() {
	return paternWebBeans;
    }

    public void setBeanList(ArrayList newBeanList) {
	beanList = newBeanList;
    }

    public boolean isMultipage() {
	return multipage;
    }

    public void setMultipage(boolean multipage) {
	this.multipage = multipage;
    }

    /**
     * Writes only in multipage mode; the ".pageStart" key holds the page index, not a row number.
     */
    public void saveState() {
	if (this.multipage) {
	    context.getLocalSession().putValue(this.getName() + ".pageSize", new Integer(pageSize));
	    context.getLocalSession().putValue(this.getName() + ".pageStart", new Integer(currentPage));
	}
    }

    /**
     * Session values that are absent leave the current fields unchanged.
     */
    public void loadState() {
	if (this.multipage) {
	    Integer si = (Integer) context.getLocalSession().getValue(this.getName() + ".pageSize");
	    if (si != null)
		pageSize = si.intValue();
	    Integer st = (Integer) context.getLocalSession().getValue(this.getName() + ".pageStart");
	    if (st != null)
		currentPage = st.intValue(); 
	}
    }

    /**
     * position is relative to the current page; on page 2 with size 10, position 3 finds the child
     * named "<name>:23".
     */
    public Group getRowGroup(int position) {
	int ps = currentPage*pageSize;
	if (!multipage) {
		// all pages
		ps = 0;
	}
	return (Group) this.getChildByName(this.getName()+":"+(position + ps));
    }

    /**
     * Uses the same offset as getRowGroup but reads beanList directly.
     */
    public Object getRowBean(int position) {
	int ps = currentPage*pageSize;
	if (!multipage) {
		// all pages
		ps = 0;
	}
	return beanList.get(position + ps);    
    }

    /**
     * Rows on the current page; with 25 beans, size 10 and page 2 this is min(10, 25 - 20) = 5.
     */
    public int getRowCount() {
	int pageSize = this.pageSize;
	int currentPage = this.currentPage;

	if (!this.multipage) {
	    pageSize = beanList.size();
	    currentPage = 0;
	}
	

	int pos = (currentPage * pageSize);
	return Math.min(pageSize,beanList.size() - pos);
    }

    /**
     * Ceiling of count / pageSize, at least 1; 25 beans at size 10 give (24 / 10) + 1 = 3, and a
     * non-positive page size counts everything as one page.
     */
    public int getPageCount() {
	int count = beanList.size();
	if (count <= 0)
	    return 1;
	int pageSize = this.pageSize;
	if (pageSize <= 0)
	    pageSize = count;
	return ((count-1)/pageSize)+1;
    }

    /**
     * One-based number of the first row shown, or 0 for an empty list; page 2 at size 10 gives 21.
     */
    public int getPageStartRow() {
	int pageSize = this.pageSize;
	int currentPage = this.currentPage;

	if (!this.multipage) {
	    pageSize = beanList.size();
	    currentPage = 0;
	}

	if (currentPage * pageSize > beanList.size()) {
	    // force switching to the first page
	    currentPage = 0;
	}
	if (beanList.size() == 0)
	    return 0;
	return currentPage*pageSize + 1;
    }

    /**
     * One-based number of the last row shown, capped at the list size; start 21 at size 10 on 25
     * beans gives 30, capped to 25.
     */
    public int getPageEndRow() {
	int pageSize = this.pageSize;
	if (!this.multipage) {
	    pageSize = beanList.size();
	}
	int row = getPageStartRow()-1;
	row += pageSize;
	if (row >= beanList.size())
	    row = beanList.size();
	return row;
    }

}
