/*
 * Converts between objects and JSON text: toJson and both parseObject overloads use fastjson,
 * parse uses Gson, and every method returns null rather than throwing when conversion fails.
 */
package com.brivitro.router.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;

/**
 * @desc: Json工具类的实现
 */
public class GsonUtil {

    public static String toJson(Object object) {
        if (object == null) return null;
        // A String is returned as is, not serialised as a quoted JSON string.
        if (object instanceof String) return (String) object;
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        T result = null;
        try {
            result =  JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // Only the raw input is logged; the exception is dropped and the result stays null.
            Log.e("GsonUtil", "" + json);
        }
        return result;
    }


    /**
     * TypeReference keeps generic arguments such as List<Item>, which a Class cannot carry;
     * features tune the fastjson parser.
     */
    public static <T> T parseObject(String json, TypeReference<T> typeReference, Feature... features) {
        T result = null;
        try {
            result = JSON.parseObject(json, typeReference, features);
        } catch (Exception e) {
            Log.e("GsonUtil", "" + json);
        }
        return result;
    }

    /**
     * Parses with Gson (objects become maps, numbers doubles); null when parsing fails.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        T result = null;
        try {
            result = new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("GsonUtil", "" + json);
        }
        return result;
    }

}
