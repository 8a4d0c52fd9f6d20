package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with int value to Integer value.
 * Restricted to Java int range.
 *
 * If webToObject() receives null or empty string,
 * or string equal to default value then it throws NullPointerException.
 * If objectToWeb() receives null then return string default value.
 *
 */
public class TypeIntegerReflect implements DataType {
    /**
     * Value given in the constructor; not used for conversion.
     * Default value is 0.
     */
    private int emptyValue = 0;
    private String nullWebValue = "";
    private Object nullObjectValue = null;
    private String defaultValue = "<default>";

    public TypeIntegerReflect() {
    }

    public TypeIntegerReflect(int emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        // Blank input and the default marker both end in NullPointerException, never in a number.
        // The null-value pair is not consulted.
        if ((sValue == null) || (sValue.trim().length() < 1)) {
            throw new java.lang.NullPointerException("default value");
        }
        if (sValue.equals(defaultValue)) {
            throw new java.lang.NullPointerException("default value");
        }
        // The text is parsed untrimmed; anything outside the int range throws
        // NumberFormatException.
        return new Integer(sValue);
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            // A null object is shown as the default marker, which webToObject rejects, so null
            // does not read back as a value.
            return defaultValue;
        }
        return obj.toString();
    }

    public int getMaxLength() {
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
