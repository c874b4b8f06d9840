/*
 * A static store of strings in one private SharedPreferences file. Every method reads the shared
 * field, so init must run before any other call.
 */
package com.brivitro.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化的键值缓存，存放在 SharedPreferences "ZCache" 中；使用前先调用 init。
 */
public class ZCache {

    /**
     * Stays null until init is called, so an earlier call to any other method throws a
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    private ZCache() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ZCache", Context.MODE_PRIVATE);
    }

    public static boolean isExist(String key) {
        return preferences.contains(key);
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
