/*
 * Mutable holder for one front-end call: the method name, its parameters, the callback id and the
 * container objects the call came from. parse fills it from a loosely typed map. windowType is
 * assigned directly by the caller because parse never touches it.
 */
package com.brivitro.framework.zmas.window.data;

import com.brivitro.framework.zmas.window.container.ZMASWindowType;

import java.util.Map;

/**
 * @Description: 端口请求参数
 */
public class ZMASWindowRequestBean {

    /**
     * JS调用的方法的参数（必填）
     */
    public Object params;

    /**
     * JS上下文
     */
    public Object jsContext;

    /**
     * 回调 ID
     */
    public String callbackId;

    /**
     * 注册的方法（约定，ApiName.MethodName）
     */
    public String method;

    /**
     * WebView窗口代理对象
     */
    public Object windowObj;

    /**
     * 容器类型, 详见 ZMASWindowType 定义
     */
    public ZMASWindowType windowType;

    /**
     * Copies only the keys present, so an absent key leaves its field unchanged, while a key
     * present with a null value sets the field to null; reusing a bean therefore keeps stale
     * values for keys missing from the new map.
     */
    public void parse(Map<String, Object> request) throws Throwable{
        if (request == null) {
            // A checked Throwable rather than an unchecked exception, so every caller must catch
            // or declare Throwable.
            throw new Throwable("parse map is null");
        }
        if (request.containsKey("params")) {
            params = request.get("params");
        }

        if (request.containsKey("jsContext")){
            jsContext = request.get("jsContext");
        }

        if (request.containsKey("callbackId")) {
            // The cast throws ClassCastException if the map holds a non-String under this key; the
            // same holds for method below.
            callbackId = (String) request.get("callbackId");
        }

        if (request.containsKey("method")) {
            method = (String) request.get("method");
        }

        if (request.containsKey("windowObj") ){
            windowObj =  request.get("windowObj");
        }
    }

    @Override
    public String toString() {
        // The label reads ZMASContext although the class is the request bean, so log searches must
        // use that label.
        return "ZMASContext{" +
                "params=" + params +
                ", jsContext=" + jsContext +
                ", callbackId='" + callbackId + '\'' +
                ", method='" + method + '\'' +
                ", windowType='" + windowType + '\'' +
                ", windowObj='" + windowObj + '\'' +
                '}';
    }
}
