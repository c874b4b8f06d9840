/*
 * Lenient truth test for values that arrive either as Boolean or as text.
 */
package com.brivitro.router.util;

public class BoolUtils {

    /**
     * True for Boolean.TRUE and for the text "true" (any case) or "1"; false for anything else,
     * null included.
     */
    public static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return false;
        }
        // The text is trimmed first, so ' TRUE ' and ' 1' count as true, while 'yes' or '2' do
        // not.
        String text = value.toString().trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
