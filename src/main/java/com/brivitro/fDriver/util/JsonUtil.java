/*
 * Converts objects to and from JSON. Plain classes go through the framework's JsonUtil, while
 * generic types use a local Gson with a TypeToken.
 */
package com.brivitro.fDriver.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through Gson; text that can't be parsed gives null.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return com.brivitro.framework.tools.JsonUtil.toJson(obj);
    }

    /**
     * Serializes on a background thread and hands the text to the callback there.
     */
    public static void toJson(final Object obj, final ValueCallback<String> callback) {
        // The callback runs on a pool thread, not the main thread, so any UI work inside it must
        // be posted.
        ThreadUtils.runOnBackgroundThread(() -> callback.onValueCallback(toJson(obj)));
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return com.brivitro.framework.tools.JsonUtil.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            // A TypeToken carries generic arguments, such as those of List<Foo>, that a Class
            // cannot; null or empty input gives null.
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            ThrowableUtil.printThrowable(e);
            return null;
        }
    }
}
