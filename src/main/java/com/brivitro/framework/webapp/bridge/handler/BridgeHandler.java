package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;

/**
 * JS调用原生方法的处理接口
 */
public interface BridgeHandler {

    /**
     * @param data     JS传入的参数（一般为JSON）
     * @param function 处理结果回传给JS
     */
    void handler(String data, CallBackFunction function);
}
