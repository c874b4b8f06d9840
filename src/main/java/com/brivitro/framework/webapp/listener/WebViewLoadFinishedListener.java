package com.brivitro.framework.webapp.listener;

/**
 * 加载完成
 */
public interface WebViewLoadFinishedListener {

    /**
     * 页面加载完成
     */
    void onLoadFinished();
}
