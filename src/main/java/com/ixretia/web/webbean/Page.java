/*
 * Root of a bean tree: it registers itself with the context when built, reports no parent, and
 * collects JavaScriptChecker objects. clear() empties the checker list and replaces the child
 * list.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.util.ArrayList;
import java.util.List;

public class Page extends WebBeanImpl {

    List checkerActions = new ArrayList();

    public Page(Context context) {
        super(context);
        context.setPage(this);
    }

    public WebBean getParent() {
        return null;
    }

    public String getNextChildId() {
        return "i";
    }

    public void addJavaScriptChecker(Control.JavaScriptChecker jsChecker) {
        // Null checkers are rejected here, so readers of getCheckerActions need no null check.
        if (jsChecker == null) {
            throw new RuntimeException("JavaScriptChecker is null");
        }
        checkerActions.add(jsChecker);
    }

    public List getCheckerActions() {
        return checkerActions;
    }

    public void setCheckerActions(List checkerActions) {
        this.checkerActions = checkerActions;
    }

    public void clearCheckerActions() {
        checkerActions.clear();
    }

    public void clear() {
        setChildList(new ArrayList());
        clearCheckerActions();
    }
}
