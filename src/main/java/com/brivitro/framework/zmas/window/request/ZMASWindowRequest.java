package com.brivitro.framework.zmas.window.request;

import android.content.Context;

/**
 * API 收到的请求
 *
 * @param <T> 参数类型，由 API 方法第一个参数的泛型决定
 */
public interface ZMASWindowRequest<T> {

    /**
     * 当前容器的 Context
     */
    Context getContext();

    /**
     * 前端传入的参数
     */
    T getParams();

    /**
     * 是否来自 RN 容器
     */
    boolean isRnWindow();
}
