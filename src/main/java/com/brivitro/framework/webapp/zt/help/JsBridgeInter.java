/*
 * Contract for the native side of the page bridge on the com.tencent.smtt.sdk WebView. The bridge
 * script is injected as loading progresses and injected again after a failed injection. URLs the
 * page sends are routed through handleMessage, while callHandler goes the other way and calls into
 * the page.
 */
package com.brivitro.framework.webapp.zt.help;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.brivitro.framework.webapp.zt.CallBackFunction;
import com.brivitro.framework.webapp.zt.JSBridgeHandler;

/**
 * 原生与页面的 yy:// 桥接
 */
public interface JsBridgeInter {

    /**
     * 加载进度达到阈值时注入桥接脚本
     */
    void injected(WebView view, int progress);

    /**
     * 注入失败（appendChild of null）时重新注入
     */
    void injectRetry(WebView webView);

    void registerJsHandler(JSBridgeHandler<?, ?> handler);

    /**
     * 处理页面发来的 yy:// 链接，是桥接消息时返回 true
     */
    boolean handleMessage(Context context, WebView view, String uri);

    /**
     * 原生调用页面注册的方法
     */
    void callHandler(Context context, WebView view, String handlerName, String params, CallBackFunction callBack);

    void clear();
}
