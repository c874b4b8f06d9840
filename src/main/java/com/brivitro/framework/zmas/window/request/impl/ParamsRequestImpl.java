/*
 * A request whose params are converted into the API's declared Type through a fastjson round trip.
 * getParams returns the converted value, and isRnWindow compares the window type with RN.
 */
package com.brivitro.framework.zmas.window.request.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.lang.reflect.Type;

/**
 * 指定类型的请求：容器传入的参数转换成 API 声明的类型
 */
public class ParamsRequestImpl<T> implements ZMASWindowRequest<T> {

    private final Context context;

    private final ZMASWindowType windowType;

    private final T params;

    /**
     * The params (a Map or JSONObject from the containers, or JSON text) are converted into type
     * through fastjson, so beans, JSONObject, HashMap and Kotlin classes all work. Null params stay
     * null. A conversion failure throws, and the manager then falls back to ObjectRequestImpl.
     *
     * @param jsContext JS上下文 (not read by any API)
     * @param windowObj WebView窗口代理对象 (not read by any API)
     */
    public ParamsRequestImpl(Context context, Object jsContext, ZMASWindowType windowType, Object windowObj, Object params, Type type) {
        this.context = context;
        this.windowType = windowType;
        // Conversion happens once, here, so getParams returns the same object every time and a
        // failed conversion surfaces from this constructor.
        this.params = convert(params, type);
    }

    private static <T> T convert(Object params, Type type) {
        if (params == null) {
            return null;
        }
        // JSON text is parsed as it is; everything else goes through its JSON form.
        String json = params instanceof String && type != String.class ? (String) params : JSON.toJSONString(params);
        return JSON.parseObject(json, type);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public T getParams() {
        return params;
    }

    @Override
    public boolean isRnWindow() {
        return windowType == ZMASWindowType.RN;
    }
}
