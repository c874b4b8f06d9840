package com.brivitro.framework.webapp.view.scroll

import com.tencent.smtt.sdk.WebView

/**
 * Package:        com.brivitro.framework.webapp.view.scroll
 * ClassName:      OnWebViewScrollChangeListener
 * Description:    WebView滚动监听
 */
interface OnWebViewScrollChangeListener {
    /**
     * Called when the scroll position of a WebView
     * changes.
     * @param scrollX Current horizontal scroll origin.
     * @param scrollY Current vertical scroll origin.
     * @param oldScrollX Previous horizontal scroll origin.
     * @param oldScrollY Previous vertical scroll origin.
     */
    fun onScrollChanged(
        webView: WebView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    )
}
