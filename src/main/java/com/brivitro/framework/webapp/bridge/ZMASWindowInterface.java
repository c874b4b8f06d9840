/*
 * Script object that lets the page call the ZMAS window API. callNative and syncCallNative parse
 * the JSON request, stamp it with the WebApp window type and this WebView, and pass it to
 * ZMASWindowManager. Before that, parseData asks QueryUrlListener for the current page URL and
 * rewrites the method to ILLEGAL_USE if WebAppConfig rejects that URL. Async results are pushed
 * back by injecting script; sync results are returned as the value of the call.
 */
package com.brivitro.framework.webapp.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brivitro.framework.webapp.config.WebAppConfig;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.data.ZMASErrorMethod;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.manager.ZMASWindowManager;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;
import com.brivitro.router.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Description：WEBVIEW对外脚本类，JS对象名 __zmas__window
 */
public final class ZMASWindowInterface {

    /**
     * MAS 注入脚本对象名
     */
    public static final String NAME = "__zmas__window";

    /**
     * 交给窗口API作为 windowObj，结果也回传到这个 WebView
     */
    private final ZTOBridgeWebView mWebView;
    private final Activity mActivity;
    private final QueryUrlListener queryUrlListener;

    public ZMASWindowInterface(ZTOBridgeWebView view, Activity activity, QueryUrlListener queryUrlListener) {
        mWebView = view;
        mActivity = activity;
        this.queryUrlListener = queryUrlListener;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void callNative(String data) {
        WebLog.i("ZMASWindowInterface-callNative:" + data);

        // The result goes to the top page and to every frame that exposes __zminiJSBridge. The
        // try/catch around each frame skips frames whose window cannot be accessed, such as
        // cross-origin ones, without stopping the loop.
        ZMASWindowManager.getInstance().call(mActivity, parseData(data), new ZMASCallProtocol<Object>() {
            @Override
            public void call(ZMASWindowResult<Object> result) {
                String r1;
                // Example of the encoding: a single quote becomes %27 and a space becomes "+".
                try {
                    // 结果URL编码后放入单引号字符串，避免引号、换行截断脚本，页面端解码
                    r1 = URLEncoder.encode(GsonUtil.toJson(result), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    r1 = GsonUtil.toJson(result);
                }
                // loadJavaScript 在主线程执行；同时发给每个带 __zminiJSBridge 的 iframe，iframe 内发起的调用也能收到结果
                mWebView.loadJavaScript("__zminiJSBridge.callToJSEvent('" + r1 +
                        "'); for (const iframe of document.getElementsByTagName(\"iframe\")) { try { iframe.contentWindow && iframe.contentWindow.__zminiJSBridge && iframe.contentWindow.__zminiJSBridge.callToJSEvent('" + r1 + "'); } catch (e) {} };");
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String syncCallNative(String data) {
        WebLog.i("ZMASWindowInterface-syncCallNative:" + data);
        // The result goes back as the method's return value, so it is plain JSON with no URL
        // encoding. The request is served on whichever thread invoked the interface.
        return GsonUtil.toJson(ZMASWindowManager.getInstance().call(mActivity, parseData(data)));
    }

    /**
     * 封装参数
     */
    private ZMASWindowRequestBean parseData(String data) {
        ZMASWindowRequestBean requestBean = GsonUtil.parse(data, ZMASWindowRequestBean.class);
        // The URL is requested on every call, so the permission check follows navigation. A null
        // URL skips the check, and the request keeps its own method.
        String url = queryUrlListener.url();
        if (null != url && WebAppConfig.illegality(url)) {
            //非法使用
            requestBean.method = ZMASErrorMethod.ILLEGAL_USE.getValue();
        }
        requestBean.windowType = ZMASWindowType.WEBAPP;
        // Handlers in the window API receive the WebView that sent the request.
        requestBean.windowObj = mWebView;
        return requestBean;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void log(String data) {
        WebLog.i("ZMASWindowInterface-log:" + data);
        ZMASWindowManager.getInstance().log(data);
    }

    /**
     * Supplies the page URL that parseData checks against WebAppConfig.
     */
    public interface QueryUrlListener {
        String url();
    }
}
