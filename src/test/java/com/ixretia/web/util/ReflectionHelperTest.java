/*
 * Reads and sets properties of the small Book bean through ReflectionHelper, both by plain name
 * and by a name with an array index on its last token.
 */
package com.ixretia.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ReflectionHelper's property chains, as the beans read and parse their values through them.
 */
public class ReflectionHelperTest {

    public static class Book {
        private Boolean lent = Boolean.TRUE;
        private String[] titles = {"a", "b"};
        private int[] pages = {10, 20};

        /**
         * The getter uses the is prefix although the type is the wrapper Boolean, and the first
         * test checks that it is still found.
         */
        public Boolean isLent() {
            return lent;
        }

        public void setLent(Boolean lent) {
            this.lent = lent;
        }

        public String[] getTitles() {
            return titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        /**
         * pages has only a getter, so the test of pages[0] sets one element of an int array from a
         * boxed 11 with no setter for the property.
         */
        public int[] getPages() {
            return pages;
        }
    }

    @Test
    public void aBooleanPropertyIsReadThroughItsIsGetterTheFirstTime() throws Exception {
        assertEquals(Boolean.TRUE, new ReflectionHelper().readPropertyObject(new Book(), "lent"));
    }

    @Test
    public void anIndexedLastTokenReadsAndSetsOneElement() throws Exception {
        ReflectionHelper helper = new ReflectionHelper();
        Book book = new Book();

        // An index on the last token changes only that element, so titles goes from a, b to a, c.
        helper.setObjectProperty(book, "titles[1]", "c");
        helper.setObjectProperty(book, "pages[0]", 11);

        assertArrayEquals(new String[] {"a", "c"}, book.getTitles());
        assertEquals(11, helper.readPropertyObject(book, "pages[0]"));
    }
}
