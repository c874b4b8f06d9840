/*
 * Converts React Native bridge maps and arrays to and from JSON text, org.json objects, plain Java
 * collections and Bundles, and reads typed values with defaults. Outgoing conversion goes through
 * toHashMap and toList, which call each other for nested values; toJson and toJsonObject wrap
 * their results in org.json types. Incoming JSON goes through toWritableMap(JSONObject) and
 * toWritableArray, which also recurse into each other and accept Map and List values as well as
 * org.json ones. The typed getters all rely on isType, so a null map, a missing key or a value of
 * another type returns the default instead of throwing.
 */
package com.brivitro.framework.zrn.utils;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ReadableMap 的转换与取值；null 或取不到时返回 null（取值方法返回默认值）
 */
public class ReadableMapUtil {

    public static String toJson(ReadableMap map) {
        JSONObject jsonObject = toJsonObject(map);
        // Returns null only when map is null; an empty map gives "{}".
        return jsonObject == null ? null : jsonObject.toString();
    }

    public static String toJson(ReadableArray array) {
        // Elements come from toList, so nested maps and arrays arrive as HashMap and ArrayList,
        // and every number arrives as a Double.
        return array == null ? null : new JSONArray(toList(array)).toString();
    }

    public static JSONObject toJsonObject(ReadableMap map) {
        return map == null ? null : new JSONObject(toHashMap(map));
    }

    public static WritableMap toWritableMap(ReadableMap map) {
        if (map == null) {
            return null;
        }
        WritableMap writableMap = Arguments.createMap();
        // merge fills a new WritableMap with the entries of map, giving a writable map built from
        // a read-only one.
        writableMap.merge(map);
        return writableMap;
    }

    /**
     * JSON 对象文本转 WritableMap；不是 JSON 对象时返回 null
     */
    public static WritableMap toWritableMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A parse failure is printed, not rethrown.
            return toWritableMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 值可以是 JSONObject/JSONArray，也可以是 Map/List
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WritableMap writableMap = Arguments.createMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value unconverted, so the instanceof chain below sees its
            // actual class.
            Object value = jsonObject.opt(key);
            // Both Java null and JSONObject.NULL, which org.json uses for a JSON null, become a
            // bridge null.
            if (value == null || value == JSONObject.NULL) {
                writableMap.putNull(key);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                writableMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof Map) {
                writableMap.putMap(key, toWritableMap(new JSONObject((Map<?, ?>) value)));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof List) {
                writableMap.putArray(key, toWritableArray(new JSONArray((List<?>) value)));
            } else {
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }

    /**
     * Follows the same type order and fallbacks as toWritableMap(JSONObject), applied to array
     * elements by index.
     */
    private static WritableArray toWritableArray(JSONArray jsonArray) {
        WritableArray writableArray = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            if (value == null || value == JSONObject.NULL) {
                writableArray.pushNull();
            } else if (value instanceof Boolean) {
                writableArray.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                writableArray.pushInt((Integer) value);
            } else if (value instanceof Number) {
                writableArray.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                writableArray.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof Map) {
                writableArray.pushMap(toWritableMap(new JSONObject((Map<?, ?>) value)));
            } else if (value instanceof JSONArray) {
                writableArray.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof List) {
                writableArray.pushArray(toWritableArray(new JSONArray((List<?>) value)));
            } else {
                writableArray.pushString(value.toString());
            }
        }
        return writableArray;
    }

    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        // Adds only the null check; the conversion itself, nested values included, is done by
        // Arguments.toBundle.
        return Arguments.toBundle(map);
    }

    /**
     * 嵌套的 map、数组转成 HashMap、ArrayList，数字为 Double
     */
    public static Map<String, Object> toHashMap(ReadableMap map) {
        if (map == null) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (map.getType(key)) {
                case Boolean:
                    hashMap.put(key, map.getBoolean(key));
                    break;
                case Number:
                    hashMap.put(key, map.getDouble(key));
                    break;
                case String:
                    hashMap.put(key, map.getString(key));
                    break;
                case Map:
                    hashMap.put(key, toHashMap(map.getMap(key)));
                    break;
                case Array:
                    hashMap.put(key, toList(map.getArray(key)));
                    break;
                // Null and unknown types keep their key with a null value, so the result has
                // exactly the input's keys.
                default:
                    hashMap.put(key, null);
                    break;
            }
        }
        return hashMap;
    }

    /**
     * Uses the same mapping as toHashMap, one element per index, so the list length always equals
     * array.size() and null elements keep their position.
     */
    private static List<Object> toList(ReadableArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean:
                    list.add(array.getBoolean(i));
                    break;
                case Number:
                    list.add(array.getDouble(i));
                    break;
                case String:
                    list.add(array.getString(i));
                    break;
                case Map:
                    list.add(toHashMap(array.getMap(i)));
                    break;
                case Array:
                    list.add(toList(array.getArray(i)));
                    break;
                default:
                    list.add(null);
                    break;
            }
        }
        return list;
    }

    public static String getString(ReadableMap map, String key) {
        return getString(map, key, null);
    }

    /**
     * Only a String value is returned; a number stored under the key gives the default, not its
     * text.
     */
    public static String getString(ReadableMap map, String key, String defaultValue) {
        if (isType(map, key, ReadableType.String)) {
            return map.getString(key);
        }
        return defaultValue;
    }

    public static boolean getBoolean(ReadableMap map, String key, boolean defaultValue) {
        if (isType(map, key, ReadableType.Boolean)) {
            return map.getBoolean(key);
        }
        return defaultValue;
    }

    public static int getInt(ReadableMap map, String key, int defaultValue) {
        if (isType(map, key, ReadableType.Number)) {
            return map.getInt(key);
        }
        return defaultValue;
    }

    public static double getDouble(ReadableMap map, String key, double defaultValue) {
        if (isType(map, key, ReadableType.Number)) {
            return map.getDouble(key);
        }
        return defaultValue;
    }

    public static HashMap<String, Object> getHashMap(ReadableMap map, String key, HashMap<String, Object> defaultValue) {
        if (isType(map, key, ReadableType.Map)) {
            // toHashMap always builds a HashMap for a non-null map, so the cast holds.
            return (HashMap<String, Object>) toHashMap(map.getMap(key));
        }
        return defaultValue;
    }

    private static boolean isType(ReadableMap map, String key, ReadableType type) {
        // The order of the short-circuit checks matters: map and key are checked for null before
        // hasKey runs, and hasKey runs before getType is asked about a key that may be absent.
        return map != null && key != null && map.hasKey(key) && map.getType(key) == type;
    }
}
