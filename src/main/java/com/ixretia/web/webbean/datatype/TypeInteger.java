package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with int value to Integer value.
 * Restricted to Java int range.
 *
 * If webToObject() receives null or empty string, return
 * new Integer(emptyValue).
 *
 */
public class TypeInteger implements DataType {
    /**
     * Holds value, which will be returned for empty or null
     * string. Default value is 0.
     * @see #webToObject(String)
     */
    private int emptyValue = 0;
    private String nullWebValue = "";
    /**
     * Only stored; the conversions use emptyValue and return null for a null object.
     */
    private Object nullObjectValue = null;

    public TypeInteger() {
        // nothing to do
    }

    public TypeInteger(int emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        // Whitespace-only input yields emptyValue, not the null object value.
        if ((sValue == null) || (sValue.trim().length() < 1)) {
            return new Integer(emptyValue);
        }
        // The text is parsed untrimmed, so " 5" throws NumberFormatException, as does anything
        // outside the int range.
        return new Integer(sValue);
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj.toString();
    }

    public int getMaxLength() {
        // Nine digits always fit in an int: 999999999 is below 2147483647.
        return 9;
    }

    public String getCheckerName() {
        return "int";
    }

    public String getNullWebValue() {
        return nullWebValue;
    }

    public void setNullWebValue(String nullWebValue) {
        this.nullWebValue = nullWebValue;
    }

    public Object getNullObjectValue() {
        return nullObjectValue;
    }

    public void setNullObjectValue(Object nullObjectValue) {
        this.nullObjectValue = nullObjectValue;
    }

}
