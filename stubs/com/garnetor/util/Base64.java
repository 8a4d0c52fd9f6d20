// Stand-in for the maker's Base64 utility (com.garnetor.util), which no registry serves.
// Standard alphabet with padding; it hands on to java.util.Base64.
package com.garnetor.util;

public class Base64 {

    /**
     * @param lineBreaks whether the output is broken into MIME lines
     */
    public static byte[] encode(byte[] data, boolean lineBreaks) {
        return lineBreaks ? java.util.Base64.getMimeEncoder().encode(data)
                          : java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
