/*
 * Converts between text and Long, mapping the configurable nullWebValue and nullObjectValue onto
 * each other. webToObject returns nullObjectValue for null, for text equal to nullWebValue, or for
 * blank text, and parses anything else; objectToWeb renders null as nullWebValue.
 */
package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with long value to Long value.
 *
 * If string is null, empty or equal to nullWebValue, returns
 * nullObjectValue.
 *
 */
public class TypeLongObject implements DataType {

    private String nullWebValue = "";
    private Object nullObjectValue = null;

    public TypeLongObject() {
        // nothing to do
    }

    public Object webToObject(String sValue) {
        if (sValue == null) {
            return nullObjectValue;
        }
        // Runs after the null check, since calling equals on null would throw.
        if (sValue.equals(nullWebValue)) {
            return nullObjectValue;
        }
        if (sValue.trim().length() < 1) {
            return nullObjectValue;
        }
        // Text is not trimmed before parsing, so " 5", "12a" or a number beyond the long range
        // throws NumberFormatException.
        return new Long(sValue);
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return nullWebValue;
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
