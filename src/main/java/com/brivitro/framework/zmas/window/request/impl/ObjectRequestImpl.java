/*
 * An immutable request holding the context, window type and params exactly as passed. getParams
 * returns that same object without conversion, including null, and isRnWindow is true only when
 * the window type is RN.
 */
package com.brivitro.framework.zmas.window.request.impl;

import android.content.Context;

import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 默认请求：API 第一个参数没有声明泛型时使用，参数按容器传入的原样交给 API（通常是 Map）
 */
public class ObjectRequestImpl implements ZMASWindowRequest<Object> {

    private final Context context;

    private final ZMASWindowType windowType;

    private final Object params;

    /**
     * @param jsContext JS上下文 (not read by any API)
     * @param windowObj WebView窗口代理对象 (not read by any API)
     */
    public ObjectRequestImpl(Context context, Object jsContext, ZMASWindowType windowType, Object windowObj, Object params) {
        this.context = context;
        this.windowType = windowType;
        this.params = params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean isRnWindow() {
        // A null window type gives false.
        return windowType == ZMASWindowType.RN;
    }
}
