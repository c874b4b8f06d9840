/*
 * Generic asynchronous result for a dynamic page: it carries the callback id it answers, a
 * disableRemove flag, an optional error and a typed payload.
 */
package com.brivitro.framework.zmas.window.result;

import com.brivitro.framework.zmas.window.data.ZMASError;

/**
 * zmas动态页面 返回结果
 *
 */
public class ZMASWindowResult<T> {


    public String callbackId;
    public boolean disableRemove;

    public ZMASError error;

    public T params;


    @Override
    public String toString() {
        return "ZMASWindowResult{" +
                "callbackId='" + callbackId + '\'' +
                ", disableRemove=" + disableRemove +
                ", error=" + error +
                ", params=" + params +
                '}';
    }
}
