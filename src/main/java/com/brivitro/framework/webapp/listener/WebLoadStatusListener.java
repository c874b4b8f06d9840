package com.brivitro.framework.webapp.listener;

import com.tencent.smtt.sdk.WebView;

/**
 * Only onLoadFinished and onLoadFail must be implemented; the start and progress callbacks are
 * optional and do nothing by default.
 */
public interface WebLoadStatusListener {

    /**
     * 加载开始回调方法
     * @param webView
     * @param url
     */
    default void onLoadStart(WebView webView, String url){

    }

    /**
     * 加载结束回调方法
     * @param webView
     * @param url
     */
    void onLoadFinished(WebView webView, String url);

    /**
     * 加载失败回调方法
     * @param webView
     * @param code
     * @param msg
     */
    void onLoadFail(WebView webView, int code, String msg);


    /**
     * 加载进度回调方法
     * @param webView
     * @param progress
     */
    default void onProgressChanged(WebView webView, int progress) {

    }

}
