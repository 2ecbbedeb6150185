package com.utils;

/**
 * Null-safe blank checks for strings and editable text.
 */
public class StringChecker {

    public static boolean isBlank(CharSequence s) {
        // Whitespace-only text counts as blank, e.g. "  ".
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }
}
