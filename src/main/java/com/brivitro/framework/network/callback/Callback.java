/*
 * Base for request callbacks; parseResponse turns the body into T with Gson, reading T from the
 * subclass's type argument, so the subclass must directly extend a parameterized Callback, as new
 * Callback<User>(){} does.
 */
package com.brivitro.framework.network.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class Callback<T> {

    public abstract void onError(Exception e);

    public abstract void onResponse(T response);


    public T parseResponse(Response response) throws Exception {
        Type type = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        return new Gson().fromJson(response.body().string(),types[0]);


    }
}
