package com.ixretia.web;

import com.ixretia.web.config.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class that maintains logged in user roles.
 */
public class UserRoles {
    /**
     * Role structures keyed by role id. Adding the same id again replaces the earlier entry.
     */
    private HashMap roles = new HashMap();

    /** Reserved parameter name. Authorization information related to the user. */
    public static final String AUTHINFO = "authinfo";

    /** Reserved parameter name. Role of the current user. */
    public static final String USER_ROLE = "userRole";

    /** Reserved parameter name. Name of the user. */
    public static final String USER_NAME = "userName";

    /**
     * Only "http" selects the HTTP session. Any other value, including the default "global",
     * selects the global session.
     */
    private String sessionType;

    /**
     * Constructor
     *
     * @param configuration Configuration
     */
    public UserRoles(Configuration configuration) {
        sessionType = configuration.getWebFramework().getTaskDispatcher().getUserRoleSessionType();
        if (sessionType == null) {
            sessionType = "global";
        }
    }

    /**
     * Add a role to the list.
     *
     * @param roleId ID of the user role
     * @param loginTaskId login task ID
     * @param logoutTaskId logout task ID
     */
    public void addUserRole(String roleId, String loginTaskId, String logoutTaskId) {
        roles.put(roleId, new UserRoleStructure(roleId, loginTaskId, logoutTaskId));
    }

    /**
     * Get TaskID used for Login
     *
     * @param roleID ID of the user role
     * @return login task ID or null, if the user role does not exist
     */
    public String getLoginTaskId(String roleID) {
        UserRoleStructure struct = (UserRoleStructure) roles.get(roleID);
        if (struct != null) {
            return struct.loginTaskId;
        }
        return null;
    }

    /**
     * Get TaskID used for Logout
     *
     * @param roleID ID of the user role
     * @return logout task ID or null, if the user role does not exist
     */
    public String getLogoutTaskId(String roleID) {
        UserRoleStructure struct = (UserRoleStructure) roles.get(roleID);
        if (struct != null) {
            return struct.logoutTaskId;
        }
        return null;
    }

    /**
     * Check if ID of the user role is specified in the configuration.
     *
     * @param roleId ID of the user role
     * @return true if ID of the user role is specified in the configuration, false otherwise.
     */
    public boolean checkUserRoleId(String roleId) {
        return roles.containsKey(roleId);
    }

    /**
     * Get list of user role IDs specified in the configuration.
     *
     * @return list of user roles.
     */
    public List getUserRoleIds() {
        // A new list is returned on each call. Its order follows the HashMap and is unspecified.
        List list = new ArrayList();
        list.addAll(roles.keySet());
        return list;
    }


    private static Session getSession(Context context) {
        // The session type comes from the context's UserRoles, not from a particular instance,
        // which is why the static methods below need only the context.
        String type = context.getUserRoles().sessionType;
        if (type.equals("http")) {
            return context.getHttpSession();
        }
        return context.getGlobalSession();
    }

    /**
     * Return authinfo for current logged in user
     *
     * @param roleID ID of the user role
     * @return Object with authorization information or null, if the user role is not the current one
     */
    public static Object getAuthinfo(String roleID, Context context) {
        Session session = getSession(context);
        // Auth data is returned only for the role currently stored. Any other role gets null.
        String currentRoleId = (String) session.getValue(USER_ROLE);
        if (currentRoleId != null && currentRoleId.equals(roleID)) {
            return session.getValue(AUTHINFO);
        }
        return null;
    }

    /**
     * Return the user name
     *
     * @return the user name
     */
    public static String getUserName(Context context) {
        Session session = getSession(context);
        return (String) session.getValue(USER_NAME);
    }

    /**
     * Return current user role.
     *
     * @return current user role or null.
     */
    public static String getCurrentRole(Context context) {
        Session session = getSession(context);
        return (String) session.getValue(USER_ROLE);
    }

    /**
     * Checks if user is logged in.
     *
     * @return true, if current user is logged in and false otherwise.
     */
    public static boolean isLoggedIn(Context context) {
        Session session = getSession(context);
        // True for whichever role is logged in, as long as auth data is present.
        return session.getValue(AUTHINFO) != null;
    }

    /**
     * Checks if user with specific rolID is logged in.
     *
     * @param roleID user role identifier
     * @return true, if user with specific rolID is logged in and false otherwise.
     */
    public static boolean isLoggedIn(String roleID, Context context) {
        Session session = getSession(context);
        String currentRoleId = (String) session.getValue(USER_ROLE);
        // Both conditions must hold: the stored role matches, and the auth data is non-null. A
        // null authinfo passed to login therefore counts as logged out.
        if (currentRoleId != null && currentRoleId.equals(roleID)) {
            return session.getValue(AUTHINFO) != null;
        }
        return false;
    }

    /**
     * Set user logged in.
     *
     * @param userName user name
     * @param authinfo authorization information
     * @param roleID user role identifier
     */
    public static void login(String userName, Object authinfo, String roleID, Context context) {
        Session session = getSession(context);
        // These three values overwrite any earlier login, so the session holds a single role at a
        // time.
        session.putValue(AUTHINFO, authinfo);
        session.putValue(USER_ROLE, roleID);
        session.putValue(USER_NAME, userName);
    }

    /**
     * Set current user logged out.
     *
     * @param roleID user role identifier
     */
    public static void logout(String roleID, Context context) {
        Session session = getSession(context);
        // Removing all three values makes getCurrentRole return null and both isLoggedIn variants
        // return false.
        session.removeValue(AUTHINFO);
        session.removeValue(USER_ROLE);
        session.removeValue(USER_NAME);
    }

    /**
     * Auxiliary class for storing information about user role.
     */

    public class UserRoleStructure {
        String roleId;
        String loginTaskId;
        String logoutTaskId;

        /**
         * Constructor
         *
         * @param roleId ID of the user role
         * @param loginTaskId login task ID
         * @param logoutTaskId logout task ID
         */
        public UserRoleStructure(String roleId, String loginTaskId, String logoutTaskId) {
            this.roleId = roleId;
            this.loginTaskId = loginTaskId;
            this.logoutTaskId = logoutTaskId;
        }
    }
}
