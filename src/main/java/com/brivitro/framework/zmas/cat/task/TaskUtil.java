/*
 * Caps strings at 1024 characters. A 1500-character input returns its first 1024; shorter or null
 * input comes back unchanged.
 */
package com.brivitro.framework.zmas.cat.task;

public class TaskUtil {
    public static final int MAX_LENGTH = 1024;

    public static String checkLength(String source) {
        if (source != null && source.length() > MAX_LENGTH) {
            return source.substring(0, MAX_LENGTH);
        }
        return source;
    }
}
