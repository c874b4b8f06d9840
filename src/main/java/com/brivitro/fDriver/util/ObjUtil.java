/*
 * Turns result objects into generic maps and reads loosely typed values as booleans. The map is
 * made by writing the object to JSON and reading that JSON back with a Gson set to keep whole
 * numbers as Long. The asynchronous getMap converts off the main thread and delivers on it.
 */
package com.brivitro.fDriver.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Turns result objects into plain maps (String keys; maps, lists, strings, booleans and numbers
 * as values) that can be logged or sent over a Flutter channel.
 */
public class ObjUtil {

    /**
     * Whole numbers come back as Long, others as Double, so an int field stays an int in Dart.
     */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /**
     * The object's fields as a map, through its JSON form; null for null or for an object that is
     * not serialised as a JSON object (a string, number or list).
     */
    public static Map<String, Object> getMap(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            // Round trip: an object with int id 3 becomes {"id":3}, then a map whose id is the
            // Long 3, where default Gson would give the Double 3.0.
            return GSON.fromJson(JsonUtil.toJson(obj), new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Throwable e) {
            ThrowableUtil.printThrowable(e);
            return null;
        }
    }

    /**
     * Converts on a background thread and hands the map to the callback on the main thread; the
     * callback is not called when there is no map (see getMap(Object)).
     */
    public static void getMap(Object obj, ValueCallback<Map<String, Object>> callback) {
        ThreadUtils.runOnBackgroundThread(() -> {
            final Map<String, Object> map = getMap(obj);
            // With a null map or a null callback nothing is called, so a caller waiting on the
            // callback is never told of a failure.
            if (map != null && callback != null) {
                HandlerUtil.runOnUiThread(() -> callback.onValueCallback(map));
            }
        });
    }

    /**
     * A Boolean as is, a number as non-zero, a string "true" (any case) or "1"; anything else,
     * null included, is false.
     */
    public static boolean toBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // Compared as a double, so 0L and 0.0 are false and 0.5 is true.
            return ((Number) obj).doubleValue() != 0;
        }
        if (obj instanceof String) {
            // Trimmed first, so " TRUE " is true, while "yes" and "2" are false.
            String str = ((String) obj).trim();
            return "true".equalsIgnoreCase(str) || "1".equals(str);
        }
        return false;
    }
}
