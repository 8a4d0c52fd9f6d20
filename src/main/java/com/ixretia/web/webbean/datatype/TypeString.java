package com.ixretia.web.webbean.datatype;

/**
 * This class is used as pass-through for String data type. It returns same
 * String value which is received. Returns empty string for web and null for object
 * if null came.
 * Use <code>setNullWebValue(String)</code> and
 * <code>setNullObjectValue(Object)</code> for changing this value.
 *
 * This DataType can be used for data types which are already in string form, such as
 * boolean and URL.
 *
 */
public class TypeString implements DataType {

    /**
     * Web value returned for null object; a web string equal to it
     * is converted to null. Empty string by default.
     */
    private String nullWebValue = "";

    /**
     * Returned by webToObject for a null string only.
     */
    private Object nullObjectValue = null;

    public TypeString() {
    }

    /**
     * Create object with custom null web value.
     * @param nullWebValue String which converted to null value if call webToObject.
     */
    public TypeString(String nullWebValue) {
        this.nullWebValue = nullWebValue;
    }

    /**
     * A null literal argument resolves to the String constructor, so cast it to Object to set
     * nullObjectValue.
     */
    public TypeString(Object nullObjectValue) {
        this.nullObjectValue = nullObjectValue;
    }

    /**
     * Create object with custom null-values.
     * @param nullWebValue String which converted to null value if call webToObject.
     * @param nullObjectValue Object returned by webToObject for null string.
     */
    public TypeString(String nullWebValue, Object nullObjectValue) {
        this.nullWebValue = nullWebValue;
        this.nullObjectValue = nullObjectValue;
    }

    public Object webToObject(String sValue) {

        if (sValue == null) {
            // Only a null string yields nullObjectValue.
            return nullObjectValue;
        }
        if (sValue.equals(nullWebValue)) {
            // This returns null, not nullObjectValue, so a null string and a nullWebValue match
            // can map to different objects.
            return null;
        }
        // Any other string passes through unchanged, whitespace included.
        return sValue;
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return nullWebValue;
        }
        // Any non-null object is shown through its toString.
        return obj.toString();
    }

    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return null;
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
