package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with long value to Long value.
 *
 * If webToObject() receives null or empty string, return
 * new Long(emptyValue).
 *
 */
public class TypeLong implements DataType {
    /**
     * Holds value, which will be returned for empty or null
     * string. Default value is 0.
     * @see #webToObject(String)
     */
    private long emptyValue = 0;
    private String nullWebValue = "";
    /**
     * Only stored; neither conversion reads the null-value pair.
     */
    private Object nullObjectValue = null;

    public TypeLong() {
        // nothing to do
    }

    public TypeLong(long emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        // Blank input yields emptyValue, not nullObjectValue.
        if ((sValue == null) || (sValue.trim().length() < 1)) {
            return new Long(emptyValue);
        }
        // The text is parsed untrimmed; surrounding spaces or values outside the long range throw
        // NumberFormatException.
        return new Long(sValue);

    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj.toString();
    }

    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return "long";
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
