/*
 * Generic direct result for a dynamic page, pairing an optional error with a typed data payload.
 */
package com.brivitro.framework.zmas.window.result;

import com.brivitro.framework.zmas.window.data.ZMASError;

/**
 * zmas动态页面 直接返回结果
 *
 */
public class ZMASWindowSyncResult<T> {


    public ZMASError error;
    public T data;

    @Override
    public String toString() {
        return "ZMASWindowResult{" +
                ", error=" + error +
                ", data=" + data +
                '}';
    }
}
