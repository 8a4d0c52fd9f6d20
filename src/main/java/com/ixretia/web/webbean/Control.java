/*
 * Models a clickable action on a page: the task to run, the action name, the session depth, an
 * optional URL and the parameters sent along. Initialization resolves the property object, copies
 * configured properties into parameters and the label, then adds the action name as the "action"
 * parameter. createActionScript turns such values into a JavaScript submit call and stores the
 * parameters in the local session, while the checker methods register client-side validations on
 * the context's page, each tied to an input field and this control.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.webbean.datatype.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Control for performing an action on JSP
 *
 *
 */
public class Control extends WebBeanImpl {

    protected String targetTaskId;

    /**
     * -1 means unset; getTargetDepth then falls back to the current session-stack depth.
     */
    protected int targetDepth = -1;

    protected String actionName;

    protected String targetURL;

    /** Parameters to be transfered with action */
    protected HashMap parameters;

    /** Parameter names mapped to the properties supplying their values */
    protected HashMap propertyParameters;

    /** Label to be rendered next to the control */
    protected String label;

    /** Property specifying label value */
    protected String propertyLabel;

    /** Property specifying label datatype */
    protected DataType propertyLabelDataType;

    protected boolean disabled;

    /**
     * Constructor for the control.
     *
     * @param context Context to be attached to
     */
    public Control(Context context) {
        super(context);
        setParseAble(false);
        // Each control gets its own maps; clone rebuilds them for the copy.
        parameters = new HashMap();
        propertyParameters = new HashMap();
    }

    /**
     * Returns id of the Task that should be invoked.
     *
     * @return id of the target task.
     */
    public String getTargetTaskId() {
        return targetTaskId;
    }

    /**
     * Sets id of the task that will be executed.
     *
     * @param newTargetTaskId Id of the target task to be invoked
     */
    public void setTargetTaskId(String newTargetTaskId) {
        this.targetTaskId = newTargetTaskId;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        // Stored first so the page and bundle lookups this bean makes later use the context of
        // this initialization.
        this.context = context;

        initializePropertyObject(context, obj);
        // Uses the object initializePropertyObject left on the bean rather than the argument.
        obj = getPropertyObject();

        ReflectionHelper reflectionHelper = context.getReflectionHelper();

        try {
        /* copy parameters from the property object to the webbean */
        Iterator i = propertyParameters.keySet().iterator();
        // Example: a mapping "id" to "customerId" on an object whose customerId is 42 puts "id" to
        // 42 into parameters.
        while (i.hasNext()) {
            String parameterName = (String) i.next();
            String propertyName = (String) propertyParameters.get(parameterName);
            Object objValue = reflectionHelper.readPropertyObject(obj, propertyName);

            // Null values are skipped, so an earlier value under that name stays, since parameters
            // is not cleared between initializations.
            if (objValue != null) {
                addParameter(parameterName, objValue);
            }
        }

        // get label from the prop.object property
        if (propertyLabel != null) {
            Object objLabel = reflectionHelper.readPropertyObject(obj, propertyLabel);
            // With a data type set, the raw value is first converted to its web form; a null
            // result leaves the label unchanged.
            if(propertyLabelDataType !=null){
                    objLabel = propertyLabelDataType.objectToWeb(objLabel);
            }
            if (objLabel != null) {
                label = objLabel.toString();
            }

        }
        // Added last, so it overrides a property parameter also named action.
        if (actionName != null) {
            addParameter("action", actionName);
        }
        } catch (PropertyAccessException e) {
            // Parameters copied before the failure stay in the map.
            throw new InitializationException(e.toString(), e);
        }
    }

    /**
     * Adds a parameter that will be transfered
     *
     * @param name Name of the parameter to be added
     * @param value Name of the value for specified parameter
     */
    public void addParameter(String name, Object value) {
        // Adding a name again replaces its value.
        parameters.put(name, value);
    }

    public void addPropertyParameter(String parameterName, String propertyName) {
        propertyParameters.put(parameterName, propertyName);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String newActionName) {
        actionName = newActionName;
    }

    /**
     * Returns the name of the button.
     *
     * @return a string representing the name of the button
     */
    public String getLabel() {
        // The bundle is asked first for a per-task key, e.g. task "orders" and name "save" give
        // "orders.save_L".
        String label =
            TaskDispatcher.getCurrentTask(context) + "." + this.getName() + "_L";
        WebResourceBundle bundle = context.getResourceBundle();
        label = bundle.getProperty(label);
        // Otherwise the label field is used as a bundle key, so the field holds a key rather than
        // display text.
        if (label == null) {
            label = bundle.getString(this.label);
        }
        return label;
    }

    /**
     * Sets the name of the button.
     *
     * @param newLabel New name of the button.
     */
    public void setLabel(String newLabel) {
        this.label = newLabel;
    }

    public Object clone() throws CloneNotSupportedException {
        // Both maps are rebuilt so changes to the clone's parameters leave this control's maps
        // alone; parameter values are shared, while property names are copied as new strings.
        Control webbean = (Control)super.clone();
        //copy parametrs
        HashMap newParameters = new HashMap();
        for (Iterator i=webbean.parameters.keySet().iterator(); i.hasNext(); ) {
            String name=(String)i.next();
            Object value=parameters.get(name);
            newParameters.put(new String(name), value);
        }
        webbean.parameters=newParameters;
        //copy propertyParametrs
        newParameters = new HashMap();
        for (Iterator i=webbean.propertyParameters.keySet().iterator(); i.hasNext(); ) {
            String name=(String)i.next();
            String value=(String)propertyParameters.get(name);
            newParameters.put(new String(name), new String(value));
        }
        webbean.propertyParameters=newParameters;

        Page page=context.getPage();

        List jsCheckers = new ArrayList();

        // Finds every checker on the page that belongs to this control, so the clone gets checkers
        // for the same input fields and names.
        for(Iterator i=page.checkerActions.iterator();i.hasNext();) {
            JavaScriptChecker jsChecker=(JavaScriptChecker)i.next();
             if(jsChecker.control == this) {
                jsCheckers.add(jsChecker);
             }
        }
        // Gathered first and registered here, so the loop over page.checkerActions has ended
        // before page.addJavaScriptChecker runs.
        for(Iterator i=jsCheckers.iterator();i.hasNext();) {
              JavaScriptChecker jsChecker=(JavaScriptChecker)i.next();
              // Checkers with a message use the three-argument form, which passes the stored
              // message through the resource bundle; those without use the two-argument form,
              // which also marks the field required for the required checker.
              if (jsChecker.getCheckerMessage() != null){
                  webbean.addJavaScriptChecker(jsChecker.getInputField(),
                                                  jsChecker.getCheckerName(),
                                                  jsChecker.getCheckerMessage());
              } else {
                  webbean.addJavaScriptChecker(jsChecker.getInputField(),
                                                  jsChecker.getCheckerName());
              }
        }
        return webbean;
    }

    public String getPropertyLabel(){
        return propertyLabel;
    }
    /**
     * Sets the property that supplies the label value
     * @param newPropertyLabel - name of the label property
     */
    public void setPropertyLabel(String newPropertyLabel) {
        this.propertyLabel = newPropertyLabel;
    }
    /**
     * @return Returns the disabled.
     */
    public boolean isDisabled() {
        return disabled;
    }
    /**
     * @param disabled The disabled to set.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sets target session depth
     *
     * @param depth target session depth
     */
    public void setTargetDepth(int depth) {
        // Passing -1 restores the fallback to the current depth.
        this.targetDepth= depth;
    }

    /**
     * Returns target session depth, or the current depth if none was set
     *
     * @return session depth
     */
     public int getTargetDepth() {
        if (targetDepth == -1) {
            return context.getSessionStack().getCurrentDepth();
        } else {
            return targetDepth;
        }
    }

     /**
     * Return map of processed parameters
     *
     * @return map of parameters
     */

    public Map getParameters() {
        // Returns the live map, so changes made by callers affect this control.
        return parameters;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append(" actName:");
        buff.append(actionName);
        buff.append(" tgtTask:");
        buff.append(targetTaskId);
        buff.append(" tgtDepth:");
        // Prints the raw field, so an unset depth shows as -1.
        buff.append(targetDepth);
        buff.append(" prm:");
        buff.append(parameters);
        return buff.toString();
    }

    public String getActionId() {
        try {
            // Null until the bean has an id; an InitializationException from getId also yields
            // null.
            if (getId() == null) {
                return null; //we dont' have id yet - unregistered yet
            }
            // Example: id "ctl" and action "save" give "ctl:save"; with no action name the suffix
            // is the text null.
            return getId() + ":" + getActionName();
        } catch (InitializationException e) {
            return null;
        }
    }

    /**
     * @return Returns the propertyLabelDataType.
     */
    public DataType getPropertyLabelDataType(){
        return propertyLabelDataType;
    }

     /**  set property field dataType
     */
    public void setPropertyLabelDataType(DataType propertyLabelDataType) {
        this.propertyLabelDataType = propertyLabelDataType;
    }

    public void addJavaScriptChecker(WebBeanValue webbean,String checkerName) {
        Page page = context.getPage();
        // Links the field to this control and registers the checker on the context's page.
        JavaScriptChecker jsChecker = new JavaScriptChecker(webbean,this,checkerName);

        page.addJavaScriptChecker(jsChecker);

        // The required checker also flags the field itself as required.
        if("required".equals(checkerName)) {
            webbean.setRequired(true);
        }
    }

    public void addJavaScriptChecker(WebBeanValue webbean,String checkerName, String checkerMessage) {
        Page page = context.getPage();
        // The message is a bundle key resolved now; unlike the two-argument form this never marks
        // the field required.
        JavaScriptChecker jsChecker = new JavaScriptChecker(webbean,this,checkerName, context.getResourceBundle().getString(checkerMessage));

        page.addJavaScriptChecker(jsChecker);
    }

    public static String createActionScript(String action, Map parameters, String targetTaskId, int targetDepth, String targetURL, Context context) {
        // A missing task id becomes an empty string so the script never contains the word null for
        // it.
        if (targetTaskId == null)
            targetTaskId = "";

        StringBuffer buff = new StringBuffer();

        // A non-empty URL switches to submitToURL, which takes the URL as a fifth argument.
        if (targetURL != null && !targetURL.equals("")) {
            buff.append("submitToURL('form','");
            buff.append(targetTaskId);
            buff.append("','");
            buff.append(action);
            buff.append("',");
            buff.append(targetDepth);
            buff.append(",'");
            buff.append(targetURL);
            buff.append("');");
        } else {
            // Example: action "save", task "orders", depth 2 and no URL give
            // submitPage('form','orders','save',2);.
            buff.append("submitPage('form','");
            buff.append(targetTaskId);
            buff.append("','");
            buff.append(action);
            buff.append("',");
            buff.append(targetDepth);
            buff.append(");");
        }
        // The parameters are stored in the local session under the action name rather than written
        // into the script.
        context.getLocalSession().putActionParameters(action, parameters);
        return buff.toString();
    }

    public static void generateDataTypeCheckers(Control control, WebBean root) {
        // Walks the bean tree depth first, starting at root.
        if (root == null) {
            return;
        }
        // Input beans get the checker named by their data type; a type with no checker name adds
        // nothing.
        if (Input.class.isAssignableFrom(root.getClass())) {
            Input input = (Input) root;
            DataType type = input.getDataType();
            String checker = type.getCheckerName();
            if (checker != null) {
                control.addJavaScriptChecker(input, checker);
            }
        }
        // Recurses into the children of every bean, inputs included.
        List childs = root.getChildList();
        for (Iterator i = childs.iterator(); i.hasNext();) {
            generateDataTypeCheckers(control, (WebBean) i.next());
        }
    }

    /**
     * Links an input field, the control whose action triggers the check, the checker name and an
     * optional message that is already resolved text.
     */
    public class JavaScriptChecker {
        WebBeanValue inputField;

        Control control;

        String checkerName;

        String checkerMessage;

        public JavaScriptChecker(WebBeanValue inputField, Control control, String checkerName){
            this.inputField = inputField;
            this.control = control;
            this.checkerName = checkerName;
            // A null message means the checker has no custom text.
            this.checkerMessage = null;
        }

        public JavaScriptChecker(WebBeanValue inputField, Control control, String checkerName, String checkerMessage){
            this.inputField = inputField;
            this.control = control;
            this.checkerName = checkerName;
            this.checkerMessage = checkerMessage;
        }

        public WebBeanValue getInputField() {
            return inputField;
        }
        public void setInputField(WebBeanValue inputField) {
            this.inputField = inputField;
        }
        public Control getControl() {
            return control;
        }
        public void setControl(Control control) {
            this.control = control;
        }
        public String getCheckerName() {
            return checkerName;
        }
        public void setCheckerName(String checkerName) {
            this.checkerName = checkerName;
        }
        public String getCheckerMessage() {
            return checkerMessage;
        }
        public void setCheckerMessage(String checkerMessage) {
            this.checkerMessage = checkerMessage;
        }
    }
}
