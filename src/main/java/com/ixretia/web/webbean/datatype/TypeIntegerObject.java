package com.ixretia.web.webbean.datatype;

/**
 * This class transforms string with int value to Integer value.
 * Restricted to Java int range.
 *
 * If string is null, empty or equal to nullWebValue, returns
 * nullObjectValue.
 *
 */
public class TypeIntegerObject implements DataType {

    private String nullWebValue = "";
    private Object nullObjectValue = null;

    public TypeIntegerObject() {
        // nothing to do
    }

    public Object webToObject(String sValue) {
        if (sValue == null) {
            return nullObjectValue;
        }
        // Checked before the blank test, so a custom marker such as "-" also maps to
        // nullObjectValue.
        if (sValue.equals(nullWebValue)) {
            return nullObjectValue;
        }
        // Blank input maps to nullObjectValue whatever nullWebValue is. Other text is parsed
        // untrimmed and throws NumberFormatException if it is not an int.
        if (sValue.trim().length() < 1) {
            return nullObjectValue;
        }
        return new Integer(sValue);
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            // With this, a null object read back gives nullObjectValue again.
            return nullWebValue;
        }
        return obj.toString();
    }

    public int getMaxLength() {
        return 0;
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
