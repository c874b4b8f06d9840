/*
 * Wraps one shared Gson instance for object-to-JSON and JSON-to-object or JSON-to-list conversion,
 * printing the error and returning null on malformed input.
 */
package com.brivitro.framework.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through Gson; text that can't be parsed gives null.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return a mutable list of the JSON array's elements
     */
    public static <T> List<T> toList(Class<T> cls, String json) {
        try {
            // Erasure would leave List.class without its element type, so getParameterized builds
            // List<cls> at runtime; without it the elements would come back as generic maps rather
            // than cls.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
