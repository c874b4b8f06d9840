/*
 * Wraps one shared Gson instance for turning objects into JSON and reading JSON back into a given
 * type or list.
 */
package com.brivitro.framework.pickerview.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object){
        return gson.toJson(object);
    }

    /**
     * Any parse failure is logged and returns null instead of throwing.
     */
    public static <T> T fromJson(String json, Type type){
        T model = null;
        try{
            model = gson.fromJson(json, type);
        }catch (Throwable e){
            Log.e("fromJson", e.getMessage());
        }
        return model;

    }

    public static <T> List<T> getList(List<T> objectList, Class<T[]> Object) {
        // Round-trips the list through JSON into the array class; Arrays.asList then gives a
        // fixed-size list backed by that array.
        T[] t = gson.fromJson(gson.toJson(objectList), Object);
        return Arrays.asList(t);
    }
}
