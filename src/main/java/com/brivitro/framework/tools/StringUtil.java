/*
 * A thin wrapper around TextUtils.equals for comparing two strings that may be null.
 */
package com.brivitro.framework.tools;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
