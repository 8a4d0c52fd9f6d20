package com.ixretia.web;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.PluginConfig;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Page;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class for processing web framework tasks.
 */
public class TaskDispatcher {
    /**
     * Task structures keyed by task id. Plugin tasks are added after the configured tasks, so a
     * plugin task with the same id replaces the configured one, and a later plugin replaces an
     * earlier one.
     */
    private HashMap taskMap;
    private UserRoles userRoles;

    /**
     * Fallback task used whenever the current local session holds no task name. It is set on every
     * init.
     */
    public String MAIN_TASK_ID = null;

    //reserved parameter names
    /** Reserved parameter name. Name of the action (logout, login). */
    public static final String ACTION = "action";

    /** Reserved parameter name. Current task name. */
    public static final String TASK_NAME = "taskName";

    /** Reserved parameter name. Target depth of sessions. */
    public static final String TARGET_DEPTH = "targetDepth";

    /** Reserved parameter name. Target task name. */
    public static final String TARGET_TASK = "targetTask";

    /** Reserved parameter name. Identifier of the action. */
    public static final String ACTION_ID = "actionID";

    /** Reserved parameter name. Action local session. */
    public static final String ACTION_LOCAL_SESSION = "actionLocalSession";

    /** Reserved parameter name. Map of the action parameters. */
    public static final String ACTION_PARAMETERS = "actionParameters";

    /** Reserved parameter name. Indicator, whether action parsing is allowed. */
    public static final String ACTION_PARSE = "actionParse";

    /** Reserved parameter name. Role of the current user. */
    public static final String USER_ROLE = "userRole";

    //reserved action names
    /** Reserved action name. */
    public static final String ACTION_LOGOUT = "logout";

    /** Reserved action name. */
    public static final String ACTION_LOGIN = "login";

    /**
     * Instances are built only through getInstance, and the constructor fills all state through
     * init.
     */
    private TaskDispatcher(WebConfigurator configurator) throws InitializationException {
        init(configurator);
    }

    /**
     * Initializes TaskDispatcher from the configuration obtained from WebConfigurator.
     *
     * @param configurator WebConfigurator
     */
    public synchronized void init(WebConfigurator configurator) throws InitializationException {
        // Both the task map and the user roles are rebuilt from scratch, so entries from an
        // earlier init do not survive.
        Configuration configuration = (Configuration) configurator.getConfiguration();
        Configuration.TaskDispatcher tdConfig = configuration.getWebFramework().getTaskDispatcher();

        //get main task id
        MAIN_TASK_ID = tdConfig.getMainTaskId();
        //initialize task map (contains task structures keyed by task id)

        taskMap = new HashMap();
        // Tasks from the main configuration get a null plugin name, which is what
        // getTaskPluginName returns for them.
        Configuration.Task[] tasks = tdConfig.getTask();
        for (int i = 0; i < tasks.length; i++) {
            TaskStructure taskStruct = new TaskStructure(tasks[i].getTaskId(), tasks[i].getClassName(), tasks[i].getUserRole(), tasks[i].getCaption(), null);
            taskMap.put(tasks[i].getTaskId(), taskStruct);
        }

        //initialize plugins
        initializePluginTask(configurator);

        //initialize UserRoles
        userRoles = new UserRoles(configuration);
        // Login and logout task ids of a role are not checked against the task map here. They fail
        // with "Task doesn't exist" only when they are first used.
        Configuration.UserRole[] roles = tdConfig.getUserRole();
        for (int i = 0; i < roles.length; i++) {
            userRoles.addUserRole(roles[i].getRoleId(), roles[i].getLoginTaskId(), roles[i].getLogoutTaskId());
        }

    }

    /**
     * Initialize plugin information.
     *
     * @param configurator WebConfigurator
     */
    private synchronized void initializePluginTask(WebConfigurator configurator) {
        // Plugins are registered in the order the configurator returns their names. That order
        // decides which task wins on a duplicate id.
        String[] pluginNames = configurator.getPluginNames();
        for (int i = 0; i < pluginNames.length; i++) {
            String pluginName = pluginNames[i];
            PluginConfig pluginConfig = configurator.getPluginConfiguration(pluginName);
            Configuration.Task[] tasks = pluginConfig.getTask();
            for (int j = 0; j < tasks.length; j++) {
                Configuration.Task task = tasks[j];
                TaskStructure taskStruct = new TaskStructure(task.getTaskId(), task.getClassName(), task.getUserRole(), task.getCaption(), pluginName);
                taskMap.put(task.getTaskId(), taskStruct);
            }
        }
    }

    /**
     * Returns a new instance of task dispatcher
     *
     * @param configurator WebConfigurator
     */
    public static synchronized TaskDispatcher getInstance(WebConfigurator configurator) throws InitializationException {
        // Every call builds and initializes a new dispatcher. Nothing is cached between calls.
        return new TaskDispatcher(configurator);
    }

    /**
     * This method is called form WebFramework class to process a request.
     * It launches the corresponding task to process the request.
     * If the target task needs authorization, processLogin() method is called.
     *
     * @param context Context
     * @param out output Page
     * @throws com.ixretia.web.WebException exception is thrown if an error occurs.
     */
    public void process(Context context, Page out) throws WebException {
        //get the last executed task
        String prevTaskId = (String) context.getLocalSession().getValue(TASK_NAME);

        // The session stack has one local session per nested task call. Depth 0 is the bottom
        // layer.
        SessionStack stack = context.getSessionStack();

        //check if we need to return from one or more actions
        String targetDepth = context.getParams().getParameter(TARGET_DEPTH);
        // A non-numeric depth leaves -1, so no layer is removed, but the action parameters are
        // still read and written back.
        if (targetDepth != null) {
            int targetDepthInt = -1;
            try {
                targetDepthInt = Integer.parseInt(targetDepth);
            } catch (NumberFormatException e1) {
            }

            //save all action parameters
            Map params = stack.getCurrentSession().getAllActionsParameters();

            //return from action to required depth
            if (targetDepthInt >= 0) {
                // Layers are popped until the depth equals the target. For example, depth 3 with
                // target 1 removes two layers. A target at or above the current depth removes
                // nothing.
                while (targetDepthInt < stack.getCurrentDepth()) {
                    stack.removeSesion();
                    //zero value of prevTaskId indicates to call a task
                    prevTaskId = "";
                }
            }

            //restore actual action parameters
            stack.getCurrentSession().putAllActionParameters(params);
        }

        //new task need to be called
        //create new action and forward to main or called task
        String targetTask = context.getParams().getParameter(TARGET_TASK);
        String taskId = null;
        // An empty target task counts as absent, so the current layer's task runs.
        if (targetTask != null && !targetTask.equals("")) {
            taskId = targetTask;
            // The new layer is pushed only after action parameters are read from and cleared on
            // the caller's layer, so they come from the caller.
            LocalSession newLocalSession = new LocalSessionImpl();

            //restore action parameters
            String action = context.getParams().getParameter(ACTION_ID);
            if (action != null) {

                Map actParams = stack.getCurrentSession().getActionParameters(action);
                if (actParams != null) {
                    context.getParams().addActionParameters(actParams);
                }
            }

            //clear all parameters after task return
            stack.getCurrentSession().clearAllActionsParameters();

            //add new local session
            stack.addSession(newLocalSession);

            //zero value of prevTaskId indicates to call a task
            prevTaskId = "";
        } else {
            //restore action parameters
            String action = context.getParams().getParameter(ACTION_ID);
            if (action != null) {
                //restore action parameters
                Map actParams = stack.getCurrentSession().getActionParameters(action);
                if (actParams != null) {
                    context.getParams().addActionParameters(actParams);
                }
            }

            //clear all parameters after task return
            stack.getCurrentSession().clearAllActionsParameters();

            //the task id was not transfered
            taskId = (String) context.getLocalSession().getValue(TASK_NAME);
            // No task stored in this layer means this is the first request in it, so the main task
            // runs.
            if (taskId == null) {
                taskId = MAIN_TASK_ID;
            }
        }

        //check id
        if (!checkTaskId(taskId)) {
            // The id is validated before it is written to the session, so an unknown id never
            // becomes the current task.
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }

        //put this task as the current task to the local session
        LocalSession localSession = context.getLocalSession();
        // Stored before the login check so that processLogin saves this task with the layer and
        // processAfterLogin resumes it after a successful login.
        localSession.putValue(TASK_NAME, taskId);

        //check if the current task needs authentication
        String userRole = getTaskUserRole(taskId);
        // A null or empty role means the task runs without login.
        if (userRole != null && !userRole.equals("")) {
            //check if userRoleID is known
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Unknown userRoleId " + userRole + " for task taskId " + taskId);
            }

            // check if user is logged in
            if (!userRoles.isLoggedIn(userRole, context)) {
                //if user not logged in - process login
                boolean parse = false;
                // Parsing is allowed only when the request comes back to the task shown last. A
                // newly called task starts unparsed.
                if (prevTaskId != null && prevTaskId.equals(taskId)) {
                    parse = true;
                }
                processLogin(userRole, parse, context, out);
                // The login task has produced the page, so the requested task is not run in this
                // request.
                return;
            }
        }

        //check special action names
        String action = context.getParams().getParameter(ACTION);
        if (action != null) {
            if (action.equals(ACTION_LOGIN)) {
                //special login action was detected - process login
                //find userRole id
                Map params = context.getParams().getParameterMap();
                params.remove(ACTION);
                // USER_ROLE in the request names the role to log in. An unknown role is rejected
                // before any session is changed.
                String loginUserRole = (String) params.get(USER_ROLE);
                if (!userRoles.checkUserRoleId(loginUserRole)) {
                    throw new InitializationException("Unknown userRoleId " + loginUserRole + " for login action");
                }
                //login
                boolean parse = false;
                if (prevTaskId != null && prevTaskId.equals(taskId)) {
                    parse = true;
                }
                processLogin(loginUserRole, parse, context, out);
                return;
            } else if (action.equals(ACTION_LOGOUT)) {
                //do logout for main user role
                processLogout(context, out, true);
                // The logout may have emptied the stack, so the task is read again from whatever
                // layer is now current.
                taskId = (String) context.getLocalSession().getValue(TASK_NAME);
                if (taskId == null) {
                    taskId = MAIN_TASK_ID;
                    context.getLocalSession().putValue(TASK_NAME, taskId);
                }
                // The task left after logout, even the main task, may itself need a role.
                userRole = getTaskUserRole(taskId);
                if (userRole != null && !userRole.equals("") && !userRoles.isLoggedIn(userRole, context)) {
                    processLogin(userRole, false, context, out);
                    return;
                }
            }
        }

        //launch the task
        Task task = null;
        try {
            // A fresh task object is created per request through its no-argument constructor. Any
            // failure, including a null class name, is wrapped in InitializationException.
            task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        //if the previous task is the same as now, parsing is allowed
        if (prevTaskId != null && prevTaskId.equals(taskId)) {
            context.setParseAllowed(true);
        } else {
            context.setParseAllowed(false);
        }

        //call requested task
        task.process(context, out);
    }

    /**
     * Does login for user user role roleId. First it creates local session assigned to the login.
     * The target task is responsible for calling processAfterLogin() or cancelLogin().
     *
     * @param roleId user role identifier
     * @param parseAllowed this parameter specifies, whether action parsing is allowed
     * @param context Context
     * @param page output Page
     */
    public void processLogin(String roleId, boolean parseAllowed, Context context, Page page) throws WebException {
        // The login session replaces the current layer at the same depth rather than being pushed
        // on top. processAfterLogin and cancelLogin put the saved layer back.
        SessionStack stack = context.getSessionStack();

        //get current local session
        LocalSession localSession = stack.getCurrentSession();
        // If this layer already runs the login task, for example on a second submit of the login
        // form, setup is skipped and the login task is simply run again.
        String taskId = (String) localSession.getValue(TASK_NAME);

        //if current task is already the logging task, than continue with current task
        if (taskId == null || !taskId.equals(userRoles.getLoginTaskId(roleId))) {

            //check if user is now logged in with another userRoleId
            //and if so than do logout
            String currentRole = userRoles.getCurrentRole(context);
            // Only one role can be logged in at a time, so a different logged-in role is logged
            // out first, without returning to the main task.
            if (currentRole != null && !currentRole.equals(roleId)) {
                processLogout(context, page, false);
            }

            //save current local session, user parameters
            //and actions parse allowed flag
            LocalSession loginLocalSession = new LocalSessionImpl();
            // processAfterLogin and cancelLogin read back these three values: the replaced layer,
            // the request parameters, and the parse flag.
            loginLocalSession.putValue(ACTION_LOCAL_SESSION, localSession);
            loginLocalSession.putValue(ACTION_PARAMETERS, context.getParams().getParameterMap());
            loginLocalSession.putValue(ACTION_PARSE, new Boolean(parseAllowed));
            Object authinfo = null;
            String userName = null;
            //keep the login data of the same user role
           if (currentRole != null && currentRole.equals(roleId)) {
                // For the same role, the user name and auth data are captured here and written
                // back after the layer swap, so the existing login stays in place.
                authinfo = userRoles.getAuthinfo(currentRole, context);
                userName = UserRoles.getUserName(context);
            }
            //clear current local session
            stack.removeSesion();

            //add logging local session
            stack.addSession(loginLocalSession);

            if (currentRole != null && currentRole.equals(roleId)) {
                    //restore user login (proxy data)
                    userRoles.login(userName, authinfo, currentRole, context);
            }
            
            //forward to login task of the requested userRole id
            taskId = userRoles.getLoginTaskId(roleId);
            // Marking the login layer with the login task id is what makes the check above skip
            // setup on the next request.
            loginLocalSession.putValue(TASK_NAME, taskId);

            //disable action parsing
            context.setParseAllowed(false);

        }

        //check task id
        if (!checkTaskId(taskId)) {
            // An unknown login task id for the role fails here.
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }

        //call login task
        Task task = null;
        try {
            task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        // The login task must later call processAfterLogin or cancelLogin to leave the login
        // layer.
        task.process(context, page);
    }

    /**
     * Execute logout task for the current user role.
     *
     * @param context Context
     * @param page output Page
     * @param returnToMain if true, TaskDispacher returns to the main task after logout.
     */
    public void processLogout(Context context, Page page, boolean returnToMain) throws WebException {
        //get user current user role
        String roleId = userRoles.getCurrentRole(context);
        // Nothing happens when no role is logged in. This method only runs the role's logout task
        // and does not clear the login data itself.
        if (userRoles.isLoggedIn(roleId, context)) {

            //call logout task
            String taskId = userRoles.getLogoutTaskId(roleId);
            //check id
            if (!checkTaskId(taskId)) {
                throw new InitializationException("Task doesn't exist, id: " + taskId);
            }
            Task task = null;
            try {
                task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
            } catch (Exception e) {
                throw new InitializationException("Error while creating task", e);
            }

            //call logout task
            task.process(context, page);
            // After logout, a current task that still requires a role cannot run, so the whole
            // stack is unwound to depth 0.
            if (returnToMain) {
                SessionStack stack = context.getSessionStack();
                taskId = (String) context.getLocalSession().getValue(TASK_NAME);
                //if the current task needs a user role, return to the main task
                String taskUserRole = context.getTaskDispatcher().getTaskUserRole(taskId);

                if (taskUserRole != null && !taskUserRole.equals("")) {
                    // Layers are removed down to depth 0 but not past it, so the bottom layer
                    // stays.
                    while (stack.getCurrentDepth() > 0) {
                        stack.removeSesion();
                    }
                }

            }
        }
    }

    /**
     * This method is called by the login task in successful login case.
     *
     * @param userName user name
     * @param authinfo Object with authorization information
     * @param roleId user role identifier
     * @param context Context
     * @param page output Page
     */
    public void processAfterLogin(String userName, Object authinfo, String roleId, Context context, Page page) throws WebException {
        SessionStack stack = context.getSessionStack();

        LocalSession loginLocalSession = context.getLocalSession();

        // Precondition: the current layer is the login layer built by processLogin. Without it,
        // the saved values are missing and the parse flag below cannot be unboxed.
        LocalSession localSession = (LocalSession) loginLocalSession.getValue(ACTION_LOCAL_SESSION);
        //restore parameters
        Map parameters = (Map) loginLocalSession.getValue(ACTION_PARAMETERS);
        // Restores the parameters of the request that triggered the login, so the resumed task
        // sees that original input.
        context.getParams().putParameters(parameters);

        //set user role logged in
        userRoles.login(userName, authinfo, roleId, context);

        // Read before the layer swap, because the swap discards the login layer.
        Boolean parseAllowed = (Boolean) loginLocalSession.getValue(ACTION_PARSE);

        //restore local session
        stack.removeSesion();
        // Puts the saved layer back at the depth the login layer held.
        stack.addSession(localSession);

        //get task id from local session
        String taskId = (String) context.getLocalSession().getValue(TASK_NAME);

        //in case that the taskId was not found (parameter TASK_NAME != exists forward to main task)
        // or taskId is a login id (userRole changed) forward to the main task
        if (taskId == null || taskId.equals(userRoles.getLoginTaskId(roleId))) {
            // A missing task, or a layer that itself ran the login task (for example after a role
            // change), falls back to the main task.
            taskId = MAIN_TASK_ID;
            context.getLocalSession().putValue(TaskDispatcher.TASK_NAME, taskId);
        }

        //check id
        if (!checkTaskId(taskId)) {
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }

        //create the task
        Task task = null;
        try {
            task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        //calls the task which is descibed in localSession TASK_NAME parameter
        context.setParseAllowed(parseAllowed.booleanValue());
        // The login task may already have written to this page in the same request, so ids and
        // output start over.
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
    }

    /**
     * This method is called by the login task if the login process is stopped.
     * It may occur, for example, when the login task wants to present an error
     * message to the user.
     *
     * @param roleId user role identifier
     * @param context Context
     * @param page output Page
     * @param returnToMain if true, TaskDispatcher returns to the main task after cancel.
     */
    public void cancelLogin(String roleId, Context context, Page page, boolean returnToMain) throws WebException {
        SessionStack stack = context.getSessionStack();

        LocalSession loginLocalSession = context.getLocalSession();

        // The same precondition as processAfterLogin applies: the current layer must be the login
        // layer from processLogin.
        LocalSession localSession = (LocalSession) loginLocalSession.getValue(ACTION_LOCAL_SESSION);
        //restore parameters
        Map parameters = (Map) loginLocalSession.getValue(ACTION_PARAMETERS);
        context.getParams().putParameters(parameters);

        Boolean parseAllowed = (Boolean) loginLocalSession.getValue(ACTION_PARSE);

        //restore local session
        stack.removeSesion();
        stack.addSession(localSession);

        //get task id from local session
        String taskId = (String) context.getLocalSession().getValue(TASK_NAME);

        //in case that the current local session is a temporary session
        //previous TASK_NAME is equal to the LoginTask
        //than forward to main task
        if (stack.getCurrentDepth() == 0) {
            // At depth 0, returnToMain is ignored, and only a missing task or the login task falls
            // back to the main task.
            if (taskId == null || taskId.equals(userRoles.getLoginTaskId(roleId))) {
                taskId = MAIN_TASK_ID;
                context.getLocalSession().putValue(TaskDispatcher.TASK_NAME, taskId);
            }
        } else if (returnToMain) {
            //go back to the main task
            String taskUserRole = context.getTaskDispatcher().getTaskUserRole(taskId);

            // Deeper in the stack with returnToMain set, a task that needs a role unwinds
            // everything and the main task runs.
            if (taskUserRole != null && !taskUserRole.equals("")) {
                while (stack.getCurrentDepth() > 0) {
                    stack.removeSesion();
                }
                taskId = MAIN_TASK_ID;
                context.getLocalSession().putValue(TaskDispatcher.TASK_NAME, taskId);
            }
        }

        //check id
        if (!checkTaskId(taskId)) {
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }

        //create the task
        Task task = null;
        try {
            task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        //calls the task described in localSession TASK_NAME parameter
        context.setParseAllowed(parseAllowed.booleanValue());
        // Resets ids and output for the same reason as after a successful login.
        context.resetIdGenerator();
        page.clear();

        task.process(context, page);
    }

    /**
     * Redirects to the new task. It replaces the current task with the new one.
     * The current local session remains the same.
     *
     * @param newTaskId new task identifier
     * @param context Context
     * @param page output Page
     */
    public void redirectToTask(String newTaskId, Context context, Page page) throws WebException {
        //check id
        if (!checkTaskId(newTaskId)) {
            throw new InitializationException("Task doesn't exist, id: " + newTaskId);
        }

        //put this task as the current task to the local session
        LocalSession localSession = context.getLocalSession();
        // Replaces the task of the current layer. No layer is added, so the layer's other values
        // carry over.
        localSession.putValue(TASK_NAME, newTaskId);

        //check if the current task needs authentication
        String userRole = getTaskUserRole(newTaskId);
        if (userRole != null && !userRole.equals("")) {
            //check if userRoleID is known
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Can't redirect to task. Unknown userRoleId " + userRole + " for task taskId " + newTaskId);
            }

            // check if user is logged in
            if (!userRoles.isLoggedIn(userRole, context)) {
                //if user not logged in - process login
                processLogin(userRole, false, context, page);
                // The login layer replaces this layer, which already names the new task, so the
                // new task runs after login.
                return;
            }
        }

        //launch the task
        Task task = null;
        try {
            task = (Task) Class.forName(getTaskClassName(newTaskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        // A redirected task starts without parsing, because the request parameters were meant for
        // the previous task.
        context.setParseAllowed(false);

        context.resetIdGenerator();
        page.clear();

        //call requested task
        task.process(context, page);
    }

    /**
     * Calls a new task. It creates new action. The current action parameters
     * remain the same.
     *
     * @param newTaskId new task identifier
     * @param context Context
     * @param page output Page
     * @param parameters the map with custom parameters
     */
    public void callNewTask(String newTaskId, Context context, Page page, Map parameters) throws WebException {
        //check id
        if (!checkTaskId(newTaskId)) {
            throw new InitializationException("Task doesn't exist, id: " + newTaskId);
        }

        //create new local session and add it to the stack
        LocalSession localSession = new LocalSessionImpl();
        // A custom entry under TASK_NAME in parameters overwrites the id stored here.
        localSession.putValue(TASK_NAME, newTaskId);

        //add custom parameters
        if (parameters != null) {
            // Keys must be Strings, or the cast throws ClassCastException.
            for (Iterator i = parameters.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                Object value = parameters.get(key);
                localSession.putValue(key, value);
            }
        }

        //add local session
        context.getSessionStack().addSession(localSession);

        //check if the new task needs authentication
        String userRole = getTaskUserRole(newTaskId);
        // The new layer is already pushed, so a required login replaces that layer and the
        // caller's layer stays beneath it.
        if (userRole != null && !userRole.equals("")) {
            //check if userRoleID is known
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Can't call task. Unknown userRoleId " + userRole + " for task taskId " + newTaskId);
            }

            // check if user is logged in
            if (!userRoles.isLoggedIn(userRole, context)) {
                //if user not logged in - process login
                //the old layer will be returned once the user will be logged in
                processLogin(userRole, false, context, page);
                return;
            }
        }

        //launch the task
        Task task = null;
        try {
            task = (Task) Class.forName(getTaskClassName(newTaskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        context.setParseAllowed(false);

        context.resetIdGenerator();
        page.clear();

        //call new task
        task.process(context, page);
    }

    /**
     * Returns from a task to the previous one. It removes the local session
     * and sets the parseAllowed flag to false.
     *
     * @param numLevels number of levels that have to be removed
     * @param context Context
     * @param page output Page
     * @param parameters the map with custom parameters
     */
    public void returnFromTask(int numLevels, Context context, Page page, Map parameters) throws WebException {
        SessionStack stack = context.getSessionStack();

        //remove required levels
        while (numLevels > 0 && stack.getCurrentDepth() != 0) {
            stack.removeSesion();
            numLevels--;
        }

        //add custom parameters
        LocalSession localSession = stack.getCurrentSession();
        // Custom parameters go into the layer being returned to, where the resumed task can read
        // them.
        if (parameters != null) {
            for (Iterator i = parameters.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                Object value = parameters.get(key);
                localSession.putValue(key, value);
            }
        }

        //get task id from local session
        String taskId = (String) context.getLocalSession().getValue(TASK_NAME);

        //launch the task
        Task task = null;
        try {
            // The stored task id is not checked first. An unknown or missing id fails here as
            // "Error while creating task".
            task = (Task) Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        context.setParseAllowed(false);

        context.resetIdGenerator();
        page.clear();

        //call requested task
        task.process(context, page);
    }

    /**
     * Checks if the task is specified in the configuration.
     *
     * @param taskId task identifier
     * @return true if task is specified in the configuration, false otherwise.
     */
    public boolean checkTaskId(String taskId) {
        // A null id returns false unless a task was registered under a null id.
        return taskMap.containsKey(taskId);
    }

    /**
     * Returns caption (string describing the task) of the specific task.
     *
     * @param taskId task identifier
     * @return task caption (string) or null if the task doesn't exist
     */
    public String getTaskCaption(String taskId) {
        TaskStructure taskStruct = (TaskStructure) taskMap.get(taskId);
        if (taskStruct == null) {
            return null;
        }
        return taskStruct.taskCaption;
    }

    /**
     * Returns userRole needed for executing specific task.
     *
     * @param taskId task identifier
     * @return role identifier needed for executing task. If task doesn't need
     * login, empty string is returned.
     */
    public String getTaskUserRole(String taskId) {
        TaskStructure taskStruct = (TaskStructure) taskMap.get(taskId);
        if (taskStruct == null) {
            // An unknown task reports an empty role, the same as a task without login. Callers
            // check existence separately.
            return "";
        }
        return taskStruct.taskUserRole;
    }

    /**
     * Returns class name for executing specific task.
     *
     * @param taskId task identifier
     * @return class name for executing task.
     */
    public String getTaskClassName(String taskId) {
        TaskStructure taskStruct = (TaskStructure) taskMap.get(taskId);
        if (taskStruct == null) {
            // Null for an unknown id. Passing that null to Class.forName throws.
            return null;
        }
        return taskStruct.taskClassName;
    }

    /**
     * Returns name of the plugin the task belongs to.
     *
     * @param taskId task identifier
     * @return plugin name or null.
     */
    public String getTaskPluginName(String taskId) {
        TaskStructure taskStruct = (TaskStructure) taskMap.get(taskId);
        if (taskStruct == null) {
            return null;
        }
        return taskStruct.pluginName;
    }

    /**
     * Returns TaskStructure, that contains information about the task
     *
     * @param taskId task identifier
     * @return TaskStructure with information about task
     */
    public TaskStructure getTaskStructure(String taskId) {
        return (TaskStructure) taskMap.get(taskId);
    }

    /**
     * Returns a task identifier of the current task.
     *
     * @param context Context
     * @return current task identifier.
     */
    public static String getCurrentTask(Context context) {
        return (String) context.getLocalSession().getValue(TASK_NAME);
    }

    /**
     * Returns UserRoles object.
     */
    public UserRoles getUserRoles() {
        return userRoles;
    }

    /**
     * Auxiliary class for storing task information.
     */
    class TaskStructure {
        /**
         * Fields are public and set once by the constructor.
         */
        public String taskUserRole;
        public String taskCaption;
        public String taskClassName;
        public String taskId;
        public String pluginName;

        public TaskStructure(String id, String className, String userRole, String caption, String pluginName) {
            this.taskId = id;
            this.taskClassName = className;
            this.taskUserRole = userRole;
            this.taskCaption = caption;
            this.pluginName = pluginName;
        }
    }

}
