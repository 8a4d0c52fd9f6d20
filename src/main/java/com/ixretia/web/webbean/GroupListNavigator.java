/*
 * Builds paging controls for a GroupList: "prev", one numbered control per page with the current
 * one disabled, then "next". Each control carries the action "NAVIGATE_" plus the list's id and a
 * zero-based PAGE parameter. The static navigate reads that action back from the request, sets the
 * list's current page and saves it to the session. GroupList calls navigate during its own
 * initialization, before its rows are built.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.RawContextImpl;

public class GroupListNavigator extends Group {

    GroupList groupList;

    public GroupListNavigator(Context context, GroupList groupList) {
	super(context);
	this.groupList = groupList;
	setParseAble(true);
    }

    public GroupList getGroupList() {
	return groupList;
    }

    public void setGroupList(GroupList newGroupList) {
	groupList = newGroupList;
    }


    protected void initializeBean(Context context, Object obj) throws InitializationException {

	String submitUrl = null;
	// Under RawContextImpl the controls target an anchor named after the list; otherwise the
	// target URL stays null.
	if (context instanceof RawContextImpl) {
	    String parentName = groupList.getName();
	    submitUrl = "#navigator_" + parentName;
	}

	// clear previous content of render tree
	childList.clear();

	int numPages = groupList.getPageCount();
	int currentPage = groupList.getCurrentPage();

	// The page is clamped to 0..numPages-1 for display only, without changing the list's stored
	// page; page 5 of 3 pages shows index 2 as current.
	if (currentPage < 0) {
	    currentPage = 0;
	}
	if (currentPage >= numPages) {
	    currentPage = numPages - 1;
	}

	if (currentPage - 1 >= 0) {
	    addWebBean(getNavigationControl("prev", currentPage - 1, submitUrl));
	} 
	for (int i = 0; i < numPages; i++) {
		// Labels are one-based while the PAGE parameter stays zero-based.
		Control currentC =  getNavigationControl(""+(i + 1), i, submitUrl);
		if (i == currentPage) {
		    currentC.setDisabled(true);
		}
		addWebBean(currentC);
	}
	if (currentPage + 1 < numPages) {
	    addWebBean(getNavigationControl("next", currentPage + 1, submitUrl));
	}
	super.initializeBean(context, obj);
    }

    private Control getNavigationControl(String label, int page, String url) throws InitializationException {
	Control ctl = new Control(context);
	ctl.setLabel(label);
	ctl.setActionName("NAVIGATE_" + getGroupList().getId());
	ctl.addParameter("PAGE", "" + page);
	ctl.setTargetURL(url);
	return ctl;
    }

    public static void navigate(GroupList list, Context context) throws InitializationException {
        String action = context.getParams().getParameter("action");
	if (action != null && action.equals("NAVIGATE_" + list.getId())) {
		String pageString =  context.getParams().getParameter("PAGE");
		if (pageString != null) {
		    try {
			    // A non-numeric PAGE leaves the page unchanged and nothing is saved, while a
			    // number out of range is stored as given.
			    list.setCurrentPage(Integer.parseInt(pageString));
                            // immediately save changes
                            list.saveState();
		    } catch (NumberFormatException nfe) {
		    }
		}
	}
    }
}
