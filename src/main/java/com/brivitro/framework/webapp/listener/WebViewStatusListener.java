package com.brivitro.framework.webapp.listener;

import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;

/**
 * 当前WebView状态
 */
public interface WebViewStatusListener {

    /**
     * WebView 创建完成
     * @param webView WebView
     */
    void onWebViewCreated(ZTOBridgeWebView webView);

    /**
     * 页面加载成功
     */
    void onWebViewLoadSuccess();

    /**
     * 页面加载失败
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onWebViewLoadFailed(int errorCode, String errorMsg);
}
