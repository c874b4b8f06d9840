/*
 * Upload callback that parses the response body into T with Gson, like Callback, and adds an
 * onProgress hook for subclasses.
 */
package com.brivitro.framework.network.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class UpLoadCallBack<T> extends Callback<T> {
    @Override
    public T parseResponse(Response response) throws Exception {
        Type type = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        T rel = null;
        rel = new Gson().fromJson(response.body().string(), types[0]);
        // A null parse, as from an empty body, falls back to Callback.parseResponse.
        if (rel != null) {
            return rel;
        }
        return super.parseResponse(response);
    }

    public abstract void onProgress(float progress, long total);
}
