package com.ixretia.web.webbean.datatype;

/**
 * This DataType transforms values of boolean (Boolean) values to and from one
 * of two strings for true or false. You can set values for both strings. <br>
 * If webString is null or empty then result of webToObject() is
 * specified by emptyValue; any other string not equal to the true string
 * gives false.
 *
 */
public class TypeBoolean implements DataType {
    private boolean emptyValue = false;
    private String trueText = "true";
    private String falseText = "false";
    private String nullWebValue = "";
    /**
     * The null-value pair is only stored and returned; neither conversion reads it.
     */
    private Object nullObjectValue = Boolean.FALSE;

    public TypeBoolean() {
        // nothing to do;
    }

    public TypeBoolean(String trueText, String falseText) {
        this.trueText = trueText;
        this.falseText = falseText;
    }

    /**
     * Keeps the default "true" and "false" texts.
     */
    public TypeBoolean(boolean emptyValue) {
        this.emptyValue = emptyValue;
    }

    public Object webToObject(String sValue) {
        // Whitespace-only input counts as empty, so "  " yields emptyValue rather than false.
        if ((sValue == null) || (sValue.trim().length() < 1)) {
            return new Boolean(emptyValue);
        }
        // Comparison is exact and case-sensitive, and falseText is never read here, so "TRUE" or
        // any unknown string gives false.
        if (sValue.equals(trueText)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        }
        // A non-Boolean object throws ClassCastException.
        if (((Boolean) obj).booleanValue()) {
            return trueText;
        } else {
            return falseText;
        }
    }

    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return null;
    }

    /**
     * Returns String which corresponds to true value.
     * @return String
     */
    public String getTrueText() {
        return trueText;
    }

    /**
     * Sets string which corresponds to true value.
     * @param trueText String
     */
    public void setTrueText(String trueText) {
        this.trueText = trueText;
    }


    /**
     * Returns String which corresponds to false value.
     * @return String
     */
    public String getFalseText() {
        return falseText;
    }

    /**
     * Sets string which corresponds to false value.
     * @param falseText String
     */
    public void setFalseText(String falseText) {
        this.falseText = falseText;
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
