package com.brivitro.framework.zmas.window;

import com.brivitro.framework.zmas.window.data.ZMASError;

/**
 * Api调用回调
 * @param <T> 返回参数类型
 */
public interface ZMASWindowApiCallBack<T> {

    /**
     * 调用
     * @param t 返回参数
     */
    void onCall(T t);

    /**
     * 调用（使用了window对象后的回调处理）
     * @param t 返回参数
     * @param hasUseWindowObject 是否使用了window对象的参数
     */
    default void onCall(T t, boolean hasUseWindowObject){

    }

    /**
     * 错误
     */
    void onError(ZMASError error);
}
