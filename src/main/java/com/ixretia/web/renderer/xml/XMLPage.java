/*
 * Writes a Page bean as the root xf:page element. Inside it go a task element with the current
 * task id, its caption and the application id, a viewer element with the browser type, the page
 * events and all children. After these come a generated script of field checkers and, when debug
 * display is configured, a debug dump. renderJavaScriptCheckers groups the page's JavaScript
 * checkers by the action id of their control and emits one checkFields(formID, actionID) function
 * with a switch case per action. writeDebug gathers the session stack, global session, request
 * parameters and bean tree into one text block, and the writer is flushed once the page element is
 * closed.
 */
package com.ixretia.web.renderer.xml;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.LocalSession;
import com.ixretia.web.Session;
import com.ixretia.web.SessionStack;
import com.ixretia.web.Sink;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Page;
import com.ixretia.web.webbean.WebBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders com.ixretia.web.webbean.Page.
 *
 */
public class XMLPage extends XMLWebBean {

    static Category cat = Category.getCategory(XMLPage.class.getName());
    /**
     * Renders the PageBean
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     *
     *
     * @throws RenderException on Render error ocurred
     */
    public void render(Sink aSink, WebBean aBean)
            throws RenderException {

        XmlWriter out = aSink.getXmlWriter();

        try {
            out.enter(XMLConstants.NAMESPACE, "page");

            Context context = aBean.getContext();
            Configuration config = (Configuration)context.getWebConfigurator().getConfiguration();

            // The current task is resolved from the context once and reused for both the id and
            // the caption lookup.
            String currentTaskId = TaskDispatcher.getCurrentTask(context);

            out.enter(XMLConstants.NAMESPACE, "task");
            out.writeAttribute(null, "taskId", currentTaskId);

            out.writeAttribute(null, "taskCaption", context.getTaskDispatcher().getTaskCaption(currentTaskId));
            out.writeAttribute(null, "applicationId", config.getWebFramework().getApplicationId());

            out.leave();

            out.enter(XMLConstants.NAMESPACE, "viewer");
            out.writeAttribute(null, "type", aBean.getContext().getBrowserType());
            out.leave();

            renderEvents(aSink, aBean);

            renderChildren(aSink, aBean);

            // Checkers are emitted after the children, so the checkFields script follows the page
            // content inside the page element.
            renderJavaScriptCheckers(aSink, aBean);

            //Add debug info if enabled.
            if (config.getWebFramework().getDebug().isDisplay()) {
                writeDebug(aSink, aBean);
            }

            out.leave();

            // Flushing after leave pushes the complete page element to the sink.
            out.flush();
        } catch (Exception e) {
            // Every failure here, including a RenderException from the helpers, is wrapped again
            // under one fixed message with the original as cause.
            throw new RenderException("Exception during render.", e);
        }
    }

    /**
     * Builds the checkFields function text in a buffer and writes it as a javascript xf:script
     * element. The generated function returns false at the first failing checker of the given
     * action, and true otherwise, including for actions with no case.
     */
    public void renderJavaScriptCheckers(Sink aSink, WebBean aBean)
            throws RenderException,
            InitializationException {
        XmlWriter out = aSink.getXmlWriter();
        Page page = (Page) aBean;
        StringBuffer src = new StringBuffer();
        HashMap checkerActions = new HashMap();
        List checkerList = page.getCheckerActions();

        for (int i = 0; i < checkerList.size(); i++) {
            Control.JavaScriptChecker jsChecker =
                    (Control.JavaScriptChecker) checkerList.get(i);

            String actionId = jsChecker.getControl().getActionId();

            // Checkers sharing an action id accumulate in one list in page order; two checkers on
            // action save give one save entry holding both.
            List l = (ArrayList) checkerActions.get(actionId);
            if (l == null) {
                l = new ArrayList();
            }
            l.add(jsChecker);

            checkerActions.put(actionId, l);
        }

        src.append("\n");
        src.append("//generated main checkers  \n");
        src.append("function checkFields(formID,actionID) \n");
        src.append("{\n");
        src.append("  switch (actionID)\n");
        src.append("  {\n");

        Set s = checkerActions.keySet();
        // Case order follows the HashMap's key iteration, which is not tied to the order in which
        // checkers were added.
        for(Iterator it = s.iterator(); it.hasNext();){
            String action = (String) it.next();
            src.append("    case '" + action + "':\n");

            ArrayList checkersList = (ArrayList) checkerActions.get(action);
            for (int i = 0; i < checkersList.size(); i++) {
                Control.JavaScriptChecker jsChecker =
                        (Control.JavaScriptChecker) checkersList.get(i);

                // A checker with a message is called with that message as its second argument and
                // true as its flag; one without a message gets the bound input field's id and its
                // required flag instead.
                if(jsChecker.getCheckerMessage() != null){
                    // Backslashes are escaped first so the backslashes added for quotes and line
                    // breaks are not doubled; a message it's becomes it\'s in the script.
                    src.append("        if (! check_" + jsChecker.getCheckerName() +
                            "(formID,'" + jsChecker.getCheckerMessage().replace("\\", "\\\\")
                            .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'," +
                            true + "))\n");

                    src.append("          {\n");
                    src.append("            return false;\n");
                    src.append("          }\n");
                   }
                else
                    {
                    try {
                    // With no bound input field, the checker receives an empty id and required
                    // false.
                    String beanID =
                            (jsChecker.getInputField() != null)?
                             jsChecker.getInputField().getId():"";
                    boolean required =
                            (jsChecker.getInputField() != null)?
                             jsChecker.getInputField().isRequired():false;

                    src.append("        if (! check_" +
                            jsChecker.getCheckerName() + "(formID,'" + beanID +
                            "'," +
                            required + "))\n");

                    src.append("          {\n");
                    src.append("            return false;\n");
                    src.append("          }\n");
                    }catch(InitializationException e){
                        throw new RenderException(e.toString(), e);
                    }
                }
            }
            // Each case ends with break, so an action whose checkers all pass leaves the switch
            // and reaches return true.
            src.append("      break;\n");
        }



        // Unknown action ids reach default and the function returns true, so no check blocks them.
        src.append("    default:\n");
        src.append("        break;\n");

        src.append("  }\n");
        src.append("  return true;\n");
        src.append("}\n");
        try{
        out.enter(XMLConstants.NAMESPACE,"script");
        out.writeAttribute(null,"type","javascript");
        out.writeContent(src.toString());
        out.leave();
        }
        catch(IOException e){
         throw new RenderException(e.toString(), e);
        }
    }

    /**
     * Writes debug information to debug element.
     *
     * @param aSink place to render the bean
     * @param aBean bean metadata
     * @throws RenderException on Render error ocurred
     */
    public void writeDebug(Sink aSink, WebBean aBean)
            throws RenderException {
        // Builds a plain-text dump and writes it as the content of one xf:debug element.
        XmlWriter out = aSink.getXmlWriter();
        Context context = aBean.getContext();
        SessionStack stack = context.getSessionStack();

        StringBuffer buffer = new StringBuffer();
        int depth = stack.getCurrentDepth();
        buffer.append("\nStack depth:"+depth+"\n");
        // Depth is inclusive: with a current depth of 2, the loop dumps the sessions at depths 0,
        // 1 and 2, each under a dashed separator.
        for (int i=0; i <= depth; i++) {
            LocalSession ls = stack.getSessionAtDepth(i);
            buffer.append("-------"+i+"---------\n");

            Iterator it = ls.getNames();

            while (it.hasNext()) {
                String name = (String) it.next();
                Object value = ls.getValue(name);
                buffer.append("  " + name + " = " + value +"\n");
            }

            buffer.append("Action parameters\n");
            Map allActionParams = ls.getAllActionsParameters();
            Iterator aIt = allActionParams.keySet().iterator();
             while (aIt.hasNext()) {
                String action = (String) aIt.next();
                buffer.append(" " + action+"\n");

                Map actionParams = ls.getActionParameters(action);
                // An action listed in the overall map may still yield null parameters here; such
                // an action is skipped.
                if (actionParams != null) {
                    Iterator a2It = actionParams.keySet().iterator();
                     while (a2It.hasNext()) {
                        String name = (String) a2It.next();
                        Object value = actionParams.get(name);
                        buffer.append("    " + name + " = " + value +"\n");
                    }
                }
            }
        }


        buffer.append("\nGlobal session\n");
        //Add global session parameters
        Session s = context.getGlobalSession();
        Iterator it = s.getNames();
        while (it.hasNext()) {
            String name = (String) it.next();
            Object value = s.getValue(
                    name);
            buffer.append("  " + name + " = " + value+"\n");
        }
        // Add context parseAllowed
        buffer.append("\nparseAllowed = " + 
                aBean.getContext().isParseAllowed() + "\n");

        // Add context params
        buffer.append(
"\nParameters\n");

        Context.Params params = aBean.getContext().getParams();

        Iterator i = params.getParameterNames();
        while (i.hasNext()) {
            String name = (String) i.next();
            // Concatenating with an empty string turns a null parameter object into the text null
            // instead of failing.
            String value = "" + params.getParameterAsObject(
                    name);
            buffer.append("  " + name + " = " + value+"\n");
        }
        // Dump beans tree
        buffer.append("\nBeans tree\n");
             // The bean tree is appended last, starting from the page bean with 0 as the level
             // argument.
             aBean.printStructure(buffer, 0);


        try {
            out.enter(XMLConstants.NAMESPACE,
                    "debug");
            out.writeContent(buffer.toString());
            out.leave();
        } catch (java.io.IOException e) {
            throw new RenderException(e.toString(), e);
        }
    }

}
