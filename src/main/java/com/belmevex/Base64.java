package com.belmevex;

/**
 * Base64 text of the picked photo's JPEG bytes, on one line.
 */
public class Base64 {

    /**
     * NO_WRAP leaves out line breaks, so the whole encoding is one line.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
