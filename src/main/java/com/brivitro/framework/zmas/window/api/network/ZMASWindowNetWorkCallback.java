/*
 * Reports a custom adapter's request outcome: data on success, text on failure.
 */
package com.brivitro.framework.zmas.window.api.network;

/**
 * 自定义网络适配器的结果回调
 */
public interface ZMASWindowNetWorkCallback {

    void onSuccess(Object data);

    void onFail(String info);
}
