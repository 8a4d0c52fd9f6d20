package com.ixretia.web.webbean.datatype;

/**
 * The object of this interface can transform data between internal
 * representation (usually an object) and string format for displaying to
 * client.
 *
 * @see TypeLong
 * @see TypeInteger
 * @see TypeString
 * @see TypeJavaDate
 */
public interface DataType {

    /**
     * Transform string value from web to internal (object) value.
     *
     * @param webString String
     * @return Object
     */
    public Object webToObject(String webString);

    /**
     * Transform internal object value to web string.
     *
     * @param obj Object
     * @return String
     */
    public String objectToWeb(Object obj);

    /**
     * Returns maximal size of displayed string.
     *
     * @return int
     */
    public int getMaxLength();

    /**
     * Returns method name for data validation.
     *
     * @return String
     */
    public String getCheckerName();

    /**
     * Web string paired with a null object. Each implementation decides which conversion reads it,
     * and some ignore it entirely.
     */
    public String getNullWebValue();

    public void setNullWebValue(String value);

    /**
     * Object paired with the null web value. Implementations that ignore it may return null
     * whatever was set.
     */
    public Object getNullObjectValue();

    public void setNullObjectValue(Object value);
}
