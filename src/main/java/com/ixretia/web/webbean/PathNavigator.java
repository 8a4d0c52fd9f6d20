/*
 * Renders one control per level of the session stack, from depth 0 up to the current depth, inside
 * a child group named "pathNavigator". Each control is labelled with the task dispatcher's caption
 * for the task name stored in that level's session. Without a caption it falls back to "path" plus
 * the depth. Each control targets its depth and, when useTargetURL is set, the context's secure
 * URL.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.LocalSession;
import com.ixretia.web.SessionStack;
import com.ixretia.web.TaskDispatcher;

public class PathNavigator extends WebBeanImpl {

	boolean useTargetURL;

    public PathNavigator(Context context) {
    super(context);
    setParseAble(false);
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
    childList.clear();
    Group g = new Group(context);
    g.setName("pathNavigator");
    addWebBean(g);

    SessionStack stack =  context.getSessionStack();
    int depth = stack.getCurrentDepth();
    TaskDispatcher taskDispatcher =  context.getTaskDispatcher();

    // The bound is inclusive, so a current depth of 2 yields three controls, path0 to path2.
    for(int i = 0; i <= depth; i++) {
        LocalSession session = stack.getSessionAtDepth(i);
        Control c = getNavigationControl(session, i,taskDispatcher);
	g.addWebBean(c);
    }

    super.initializeBean(context, obj);
    }

    private Control getNavigationControl(LocalSession session, int i, TaskDispatcher taskDispatcher) {
	Control ctl = new Control(context);
	ctl.setName("path" + i);
	String taskId = (String)session.getValue("taskName");
	String pathName = taskDispatcher.getTaskCaption(taskId);
    if (pathName == null) {
        pathName = "path" + i;
    }
	ctl.setLabel(pathName);
	ctl.setTargetDepth(i);
	if (useTargetURL) {
	String secureURL = context.getSecureUrl();
	ctl.setTargetURL(secureURL);
	}
	return ctl;
    }

    public boolean isUseTargetURL() {
	return useTargetURL;
    }

    public void setUseTargetURL(boolean useTargetURL) {
	this.useTargetURL = useTargetURL;
    }
}
