/*
 * Wraps a single private SharedPreferences file in static helpers. init must run before anything
 * else. Until it does, writes are silently dropped and reads return the given default, or null for
 * objects and the map, and false for containsKey. Objects are stored as JSON strings through
 * JsonUtil and parsed back on read.
 */
package com.brivitro.fDriver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SpUtil {

    private static String FILE_NAME = "default_preferences";
    private static SharedPreferences sharePre;

    /**
     * Each call replaces the shared handle; the file name stays the same.
     */
    public static void init(Context context) {
        sharePre = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    //--------------------------set 方法

    public static void putInt(String key, int value) {
        if (sharePre == null) return;
        // apply updates the in-memory copy at once and writes to disk in the background, so no
        // success result is available.
        sharePre.edit().putInt(key, value).apply();

    }

    public static void putString(String key, String value) {
        if (sharePre == null) return;
        sharePre.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        if (sharePre == null) return;
        sharePre.edit().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        if (sharePre == null) return;
        sharePre.edit().putFloat(key, value).apply();
    }

    public static void putLong(String key, long value) {
        if (sharePre == null) return;
        sharePre.edit().putLong(key, value).apply();
    }


    /**
     * The value is serialized to JSON and stored as a plain string; read it back with one of the
     * getObjectJson overloads.
     */
    public static <T> void putObjectJson(String key, T tClass) {
        if (sharePre == null) return;
        String dataJson = JsonUtil.toJson(tClass);
        sharePre.edit().putString(key, dataJson).apply();
    }

    /**
     * SharedPreferences.getAll must not be modified by callers; the cast only changes the generic
     * type.
     */
    public static Map<String, Object> getAllMap(){
        if (sharePre == null) return null;
        Map<String, ?> all = sharePre.getAll();
        return (Map<String, Object>) all;
    }

    //--------------------------get 方法

    /**
     * @return 未查询到该数据，返回-1
     */
    public static float getFloat(String key){
        // -1 is also a storable value, so use containsKey when a stored -1 must be told apart from
        // a missing key.
        return getFloat(key, -1);
    }
    public static float getFloat(String key ,float defaultValue) {
        if (sharePre == null) return defaultValue;
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sharePre.getFloat(key, defaultValue);
    }

    /**
     * @return 未查询到该数据，返回-1
     */
    public static long getLong(String key) {
        return getLong(key , -1);
    }

    public static long getLong(String key, long defaultValue){
        if (sharePre == null) return defaultValue;
        return sharePre.getLong(key, defaultValue);
     }

    /**
     * @return 未查询到该数据，返回 -1
     */
    public static int getInt(String key) {
        return getInt(key , -1);
    }
    public static int getInt(String key, int defaultValue) {
        if (sharePre == null) return defaultValue;
        return sharePre.getInt(key, defaultValue);
    }

    /**
     * @return 未查询到该数据，返回null
     */
    public static String getString(String key) {
        return getString(key , null);
    }
    public static String getString(String key, String defaultValue) {
        if (sharePre == null) return defaultValue;
        return sharePre.getString(key, defaultValue);
    }

    /**
     * @return 未查询到该数据，返回false
     */
    public static Boolean getBoolean(String key) {
        return getBoolean(key , false);
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        if (sharePre == null) return defaultValue;
        return sharePre.getBoolean(key, defaultValue);
    }

    /**
     * @return 未查询到该数据，返回null
     */
    public static <T> T getObjectJson(String key, Class<T> classOfT) {
        if (sharePre == null) return null;
        String jsonData = sharePre.getString(key, null);
        if (jsonData != null) {
            return JsonUtil.fromJson(jsonData, classOfT);
        }
        return null;
    }

    /**
     *  解析复杂类型
     */
    public static <T> T getObjectJson(String key, TypeToken<T> type) {
        if (sharePre == null) return null;
        String jsonData = sharePre.getString(key, null);
        if (jsonData != null) {
            return JsonUtil.fromJson(jsonData, type);
        }
        return null;
    }

    public static void clearData() {
        if (sharePre == null) return;
        // Removes every key in this preferences file, not just the keys this class wrote.
        sharePre.edit().clear().apply();
    }

    public static void removeKey(String key) {
        if (sharePre == null) return;
        sharePre.edit().remove(key).apply();
    }

    public static boolean containsKey(String key){
        if (sharePre == null) return false;
        return sharePre.contains(key);
    }

}
