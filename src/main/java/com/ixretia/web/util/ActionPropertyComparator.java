package com.ixretia.web.util;

import com.ixretia.web.Context;
import com.ixretia.web.config.WebBeanConfig;

import java.util.Comparator;

/**
 * Comparator for sorting of beans by some specific property.
 *
 */
public class ActionPropertyComparator implements Comparator {

    public static int SORT_ORDER_ASCENDING = 1;
    public static int SORT_ORDER_DESCENDING = -1;

    private int sortOrder = SORT_ORDER_ASCENDING;
    private String sortProperty;
    private WebResourceBundle wrBundle;

    /** 
     * Constructor based on given context; label or caption is used for sorting
     */
    public ActionPropertyComparator(Context context) {
        wrBundle = context.getResourceBundle();
    } 
    
    public ActionPropertyComparator(String sortProperty, Context context) {
        this.sortProperty = sortProperty;
        wrBundle = context.getResourceBundle();
    } 

    /**
     * Two null sort values are equal. A null sorts before any value in ascending order and after
     * it in descending order. Otherwise values compare ignoring case, and sortOrder sets the sign.
     */
    public int compare(Object o1, Object o2) {
        String sortValue1 = getSortValue(o1);
        String sortValue2 = getSortValue(o2);
        if (sortValue1 == null && sortValue2 == null) {
            return 0;
        } else {
            if (sortValue1 != null && sortValue2 == null) {
                return 1 * sortOrder;
            } else {
                if (sortValue1 == null && sortValue2 != null) {
                    return -1 * sortOrder;
                } else {
                    return sortValue1.compareToIgnoreCase(sortValue2) * sortOrder;
                }
            }
        }
    }

    /** 
     * Extract values from bean. Expected type is Action.
     */
    private String getSortValue(Object beanAction) {
        WebBeanConfig.Action wbAction;
        WebBeanConfig.Property property[];
        
        try {
            wbAction = (WebBeanConfig.Action) beanAction;

            property = wbAction.getProperty();
            String bundleValue;
            
            // Returns the bundle translation of the first property, in array order, whose name is
            // sortProperty, or "label" or "caption" when no sortProperty is set, ignoring case.
            // Returns null when no property matches.
            for (int i=0; i < property.length; i++) {
                String propertyName = property[i].getPropertyName();
                
                // if sortproperty is not set, we use label or caption for sort
                if ( (sortProperty != null && propertyName.equalsIgnoreCase(sortProperty)) || 
                     (sortProperty == null && (propertyName.equalsIgnoreCase("label") || propertyName.equalsIgnoreCase("caption"))) )  {
                    bundleValue = property[i].getValue();
                    bundleValue = wrBundle.getString(bundleValue);  // preklad
                    
                    return bundleValue;
                }
            }
            
            return null;
            
        } catch (Exception e) {
            // Any failure here, including input that is not an Action, reaches the caller as
            // ClassCastException, the exception Comparator uses for values it cannot compare.
            throw new ClassCastException(e.getLocalizedMessage());
        }
    }
}
