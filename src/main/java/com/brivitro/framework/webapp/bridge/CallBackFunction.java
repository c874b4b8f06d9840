/*
 * Single-method callback through which the bridge hands back a reply string.
 */
package com.brivitro.framework.webapp.bridge;

/**
 * JS与原生交互的回调，data 为回传的字符串（一般为JSON）
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
