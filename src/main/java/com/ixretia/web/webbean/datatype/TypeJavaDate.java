/*
 * Converts between text and java.util.Date with one SimpleDateFormat per instance, "yyyy-MM-dd
 * HH:mm:ss" unless the constructor gives another pattern. webToObject parses with that format and
 * objectToWeb formats with it, so both directions use the same pattern. The null-value accessors
 * keep no state: getters return null and setters ignore their argument.
 */
package com.ixretia.web.webbean.datatype;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Transforms string to Date value and back.
 * If webToObject() receives null or empty string, returns null.
 *
 */
public class TypeJavaDate implements DataType {

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss");

    public TypeJavaDate() {
        // nothing to do
    }

    /**
     * Creates new TypeJavaDate object with custom date&time format.
     * @param dateFormat String
     */
    public TypeJavaDate(String dateFormat) {
        this.dateFormat = new SimpleDateFormat(dateFormat);
    }

    public Object webToObject(String sValue) {
        Date date = null;
        // Only null or zero-length text counts as empty; a string of spaces goes to the parser
        // and, failing to parse, ends in IllegalArgumentException.
        if ((sValue == null) || (sValue.length() < 1)) {
            return null;
        }
        try {
            date = dateFormat.parse(sValue);
        } catch (ParseException e) {
            // Wraps the checked ParseException so webToObject needs no throws clause.
            throw new IllegalArgumentException("Unable to parse date " +
                sValue);
        }
        return date;
    }

    public String objectToWeb(Object obj) {
        if (obj == null) {
            return null;
        }
        if (!(obj instanceof Date)) {
            return null;
        }
        Date date = (Date) obj;
        // A Date at epoch millisecond 0 is shown as an empty string instead of being formatted.
        if (date.getTime() == 0) {
            return "";
        } else {
            return dateFormat.format(date);
        }
    }

    public int getMaxLength() {
        return 0;
    }

    public String getCheckerName() {
        return null;
    }

    public String getNullWebValue() {
        return null;
    }

    public void setNullWebValue(String nullWebValue) {
    }

    public Object getNullObjectValue() {
        return null;
    }

    public void setNullObjectValue(Object nullObjectValue) {
    }

}
