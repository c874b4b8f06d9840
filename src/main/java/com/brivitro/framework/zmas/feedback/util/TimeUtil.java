/*
 * Formats the current wall-clock time as a timestamp string with milliseconds.
 */
package com.brivitro.framework.zmas.feedback.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class TimeUtil {

    /**
     * Now as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII on every device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
