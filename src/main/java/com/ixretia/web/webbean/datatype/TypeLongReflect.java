package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with long value to Long value.
 *
 * If webToObject() receives null or empty string, or string equal
 * to default value, it throws NullPointerException.
 * If objectToWeb() receives null then return string with default value.
 *
 */
public class TypeLongReflect implements DataType {

    private String nullWebValue = "";
    /**
     * Only stored; the conversions use the default marker instead.
     */
    private Object nullObjectValue = null;
    private String defaultValue = "<default>";

    public TypeLongReflect() {
        // nothing to do
    }

    public Object webToObject(String sValue) {
        // Blank input and the default marker both end in NullPointerException rather than a Long.
        if ((sValue == null) || (sValue.trim().length() < 1)) {
            throw new java.lang.NullPointerException("default value");
        }
        if (sValue.equals(defaultValue)) {
            throw new java.lang.NullPointerException("default value");
        }
        return new Long(sValue);
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            // Null is shown as the default marker, which webToObject rejects, so it does not read
            // back.
            return defaultValue;
        }
        return obj.toString();
    }

    public int getMaxLength() {
        return 36;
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
