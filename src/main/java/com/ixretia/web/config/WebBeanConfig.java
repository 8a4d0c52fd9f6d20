package com.ixretia.web.config;

/**
 * Bean action configuration from the main file and from each plugin. WebBeanConfigurator loops
 * over getWebBean() and over each action's getProperty, getParameter and getPropertyParameter with
 * no null checks. Implementations must therefore return empty arrays, not null, when nothing is
 * configured. Beans are keyed by getBeanId(), and beans sharing an id across the main file and
 * plugins are merged into one.
 */
public interface WebBeanConfig {

    /**
     * @return WebBean[]
     */
    public WebBean[] getWebBean();

    /**
     * WebBean configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getBeanId()}
     * <li>{@link #getAction()}
     * </ul>
     */
    public interface WebBean {

        /**
         * Gets the bean identifier.
         *
         * @return beanId java.lang.String
         */
        public String getBeanId();

        /**
         * Method getAction.
         * @return WebBeanConfig.Action[]
         */
        public Action[] getAction();

    }

    /**
     * Action configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getType()}
     * <li>{@link #getParameter()}
     * <li>{@link #getPropertyParameter()}
     * <li>{@link #getProperty()}
     * </ul>
     */
    public interface Action {

        /**
         * Returns the type property.
         *
         * @return String
         */
        public String getType();

        /**
         * Method getParameter.
         * @return WebBeanConfig.Parameter[]
         */
        public Parameter[] getParameter();

        /**
         * Method getPropertyParameter.
         * @return WebBeanConfig.PropertyParameter[]
         */
        public PropertyParameter[] getPropertyParameter();

        /**
         * Method getProperty.
         * @return WebBeanConfig.Property[]
         */
        public Property[] getProperty();

    }

    /**
     * Property configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getPropertyName()}
     * <li>{@link #getValue()}
     * </ul>
     */
    public interface Property {

        /**
         * Returns the propertyName property.
         *
         * @return java.lang.String
         */
        public String getPropertyName();

        /**
         * Returns the value property.
         *
         * @return java.lang.String
         */
        public String getValue();

    }

    /**
     * PropertyParameter configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getParameterName()}
     * <li>{@link #getProperty()}
     * </ul>
     */
    public interface PropertyParameter {

        /**
         * Returns the propertyParameterName property.
         *
         * @return java.lang.String
         */
        public String getParameterName();

        /**
         * Returns the property property.
         *
         * @return java.lang.String
         */
        public String getProperty();

    }

    /**
     * Parameter configuration interface.
     * <p/>
     * Enables or changes following parameters
     * <ul>
     * <li>{@link #getParameterName()}
     * <li>{@link #getValue()}
     * </ul>
     */
    public interface Parameter {

        /**
         * Returns the parameterName property.
         *
         * @return java.lang.String
         */
        public String getParameterName();

        /**
         * Returns the value property.
         *
         * @return java.lang.String
         */
        public String getValue();

    }

}
