/*
 * Containers implement call to deliver a ZMASWindowResult. parse may be overridden when a
 * container needs a form other than fastjson's, but its cast to T is unchecked, so T must match
 * what JSON.toJSON returns.
 */
package com.brivitro.framework.zmas.window.protocol;

import com.alibaba.fastjson.JSON;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;

/**
 * 异步调用结果回传协议，由各容器（Web、RN、Flutter）实现
 */
public interface ZMASCallProtocol<T> {

    /**
     * 回传结果给容器
     */
    void call(ZMASWindowResult<T> result);

    /**
     * Turns what the API handed to its callback into the reply params. By default the value goes
     * through fastjson, so a bean becomes a JSONObject (a Map), a list a JSONArray, and strings,
     * numbers, booleans and null stay as they are: a form every container can send on.
     */
    @SuppressWarnings("unchecked")
    default T parse(Object result) {
        return (T) JSON.toJSON(result);
    }
}
