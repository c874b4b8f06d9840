/*
 * Static string and long storage in the private "ztp_upgrade" preferences file, opened through the
 * application that Util returns.
 */
package com.brivitro.framework.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitro.framework.tools.Util;

/**
 * The upgrade SDK's own preferences; absent values read as "" and -1.
 */
public class SpUtil {
    private static final String FILE_NAME = "ztp_upgrade";

    /**
     * The preferences are looked up on every call. Writes use apply, which updates memory at once
     * and saves to disk in the background.
     */
    private static SharedPreferences sp() {
        return Util.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, -1L);
    }
}
