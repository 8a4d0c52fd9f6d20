package com.ixretia.web.util;

import com.ixretia.web.webbean.datatype.DataType;

import java.util.Comparator;

/**
 * Comparator for sorting of beans by some specific property.
 *
 */
public class PropertyComparator implements Comparator {
    
    public static int SORT_ORDER_ASCENDING = 1;
    public static int SORT_ORDER_DESCENDING = -1;

    private int sortOrder = SORT_ORDER_ASCENDING;
    private String sortField;
    private DataType dataType = null;

    private static ReflectionHelper reflectionHelper = new ReflectionHelper();
    
    /** 
     * Constructor based on given sort field
     */
    public PropertyComparator(String field) {
        this.sortField = field;
    }

    /** 
     * Constructor based on given sort field and sort order
     */
    public PropertyComparator(String field, int order) {
        this.sortField = field;
        this.sortOrder = order;
    }

    /** 
     * Constructor based on given sort fields and order, data type is used for converting internal object for sorting. Eg. status, dates etc.
     */
    public PropertyComparator(String field, int order, DataType dataType) {
        this.sortField = field;
        this.sortOrder = order;
        this.dataType = dataType;
    }

    /** 
     * Constructor based on given sort field, data type is used for converting internal object for sorting.
     */
    public PropertyComparator(String sortField, DataType dataType) {
        this.sortField = sortField;
        this.dataType = dataType;
    }
    
    /**
     * A null sorts before any value in ascending order and after it in descending order.
     * SORT_ORDER_DESCENDING reverses every result.
     */
    public int compare(Object o1, Object o2) {
         
        Object sortA = null;
        Object sortB = null;

            try {
                // A property that cannot be read is reported as ClassCastException, as Comparator
                // expects for values it cannot compare.
                sortA = reflectionHelper.readPropertyObject(o1, sortField);
                sortB = reflectionHelper.readPropertyObject(o2, sortField);
            } catch (PropertyAccessException e) {
                throw new ClassCastException(e.getLocalizedMessage());
            }

        // konverzia na webovy string pre potrebu triedenia
        if (dataType != null) {
            // Values are replaced by the data type's web form before comparing, so the converted
            // values are ordered, not the raw ones.
            sortA = dataType.objectToWeb(sortA);
            sortB = dataType.objectToWeb(sortB);
        }
      
        if (sortA == null && sortB == null) {           
            return 0;
        }
        if (sortA != null && sortB == null) {
            return 1 * sortOrder; 
        }
        if (sortA == null && sortB != null) {
            return -1 * sortOrder;
        }
        if (sortA instanceof String) {        
            // Strings compare ignoring case. sortB must then also be a String, or the cast throws
            // ClassCastException.
            return ((String)sortA).compareToIgnoreCase((String)sortB) * sortOrder; 
        }
        if (sortA instanceof Comparable) {        
            // Uses sortA's natural ordering, so sortB must be of a type that sortA accepts.
            return (((Comparable)sortA).compareTo(sortB) * sortOrder); 
        }
        // Last resort for values that are not Comparable: compares their toString text, ignoring
        // case.
        return sortA.toString().compareToIgnoreCase(sortB.toString()) * sortOrder; 
    }
 
}
