/*
 * Checks each data type's two conversions, webToObject from form text and objectToWeb back,
 * including how each handles null, blank and invalid input.
 */
package com.ixretia.web.webbean.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

/**
 * The data types' conversions between web strings and objects, and their errors.
 */
public class DataTypesTest {

    static void fails(DataType type, String web, Class<? extends Exception> error) {
        try {
            type.webToObject(web);
            // fail throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail(type.getClass().getSimpleName() + " took '" + web + "'");
        } catch (Exception e) {
            // The classes are compared exactly, so a subclass of the expected exception fails the
            // test.
            assertEquals(error, e.getClass());
        }
    }

    @Test
    public void numbersParseAndBlankGivesTheEmptyOrNullValue() {
        assertEquals(Integer.valueOf(-12), new TypeInteger().webToObject("-12"));
        // TypeInteger(7) gives 7 for blank text, and TypeLong with no argument gives 0 for null,
        // whereas the Object types give null instead.
        assertEquals(Integer.valueOf(7), new TypeInteger(7).webToObject(" "));
        assertEquals(Long.valueOf(9999999999L), new TypeLong().webToObject("9999999999"));
        assertEquals(Long.valueOf(0), new TypeLong().webToObject(null));
        assertNull(new TypeIntegerObject().webToObject(""));
        assertEquals(Integer.valueOf(3), new TypeIntegerObject().webToObject("3"));
        assertNull(new TypeLongObject().webToObject(" "));
        assertEquals("12", new TypeInteger().objectToWeb(Integer.valueOf(12)));
        assertNull(new TypeInteger().objectToWeb(null));
        assertEquals("", new TypeIntegerObject().objectToWeb(null));
    }

    @Test
    public void invalidNumbersAreRejected() {
        fails(new TypeInteger(), "abc", NumberFormatException.class);
        // A leading space is not trimmed, so " 5" fails even though an all-blank string is
        // accepted.
        fails(new TypeInteger(), " 5", NumberFormatException.class);
        // 9999999999 is beyond the int range, so TypeLong accepts it but TypeInteger does not.
        fails(new TypeInteger(), "9999999999", NumberFormatException.class);
        fails(new TypeLong(), "1.5", NumberFormatException.class);
        fails(new TypeIntegerObject(), "x", NumberFormatException.class);
        // The Reflect types throw NullPointerException for empty text, for null and for
        // "<default>", while their objectToWeb turns null into "<default>".
        fails(new TypeIntegerReflect(), "", NullPointerException.class);
        fails(new TypeIntegerReflect(), "<default>", NullPointerException.class);
        fails(new TypeLongReflect(), null, NullPointerException.class);
        assertEquals("<default>", new TypeLongReflect().objectToWeb(null));
        assertEquals(Long.valueOf(4), new TypeLongReflect().webToObject("4"));
    }

    @Test
    public void stringsMapTheNullWebValueToNull() {
        // The first argument is the web text that stands for null, and the second is what null web
        // input becomes.
        TypeString type = new TypeString("-", "none");
        assertNull(type.webToObject("-"));
        assertEquals("none", type.webToObject(null));
        assertEquals(" a ", type.webToObject(" a "));
        assertEquals("-", type.objectToWeb(null));
    }

    @Test
    public void booleansCompareWithTheTrueText() {
        TypeBoolean type = new TypeBoolean("yes", "no");
        assertEquals(Boolean.TRUE, type.webToObject("yes"));
        // The comparison is case-sensitive, so only the exact text "yes" gives TRUE, and
        // TypeBoolean(true) gives TRUE for null input.
        assertEquals(Boolean.FALSE, type.webToObject("YES"));
        assertEquals(Boolean.FALSE, type.webToObject(""));
        assertEquals(Boolean.TRUE, new TypeBoolean(true).webToObject(null));
        assertEquals("no", type.objectToWeb(Boolean.FALSE));
    }

    @Test
    public void datesUseTheFormatAndRejectOtherText() {
        TypeJavaDate type = new TypeJavaDate("yyyy-MM-dd");
        // 2020-02-29 is a valid leap day and formats back to the same text.
        Date date = (Date) type.webToObject("2020-02-29");
        assertEquals("2020-02-29", type.objectToWeb(date));
        assertNull(type.webToObject(""));
        // new Date(0) is written as an empty string, and a String argument, which is not a Date,
        // gives null.
        assertEquals("", type.objectToWeb(new Date(0)));
        assertNull(type.objectToWeb("2020-02-29"));
        // Text in another pattern is rejected with exactly IllegalArgumentException.
        fails(type, "29.2.2020", IllegalArgumentException.class);
    }
}
