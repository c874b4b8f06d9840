package com.brivitro.framework.zmas.window.api.network;

import java.util.Map;

/**
 * 自定义网络适配器：设置后 ZMNetwork.request 交给它发送
 */
public interface ZMASWindowNetWorkAdapter {

    /**
     * @param method  GET、POST、FORM
     * @param timeout 超时时间
     */
    void onRequest(String url, String method, int timeout, Map<String, Object> headers,
                   Map<String, Object> params, ZMASWindowNetWorkCallback callback);
}
