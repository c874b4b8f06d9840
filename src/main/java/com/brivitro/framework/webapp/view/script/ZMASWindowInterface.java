/*
 * Exposes three methods to page JavaScript under one fixed object name and routes each request to
 * the window manager singleton. For callNative and syncCallNative, the JSON text from the page
 * goes through parseData, which tags it with the web-app window type and this view. parseData also
 * swaps the method for the illegal-use value when the listener's current URL is flagged by the
 * config. callNative returns at once and later pushes the URL-encoded JSON result into the page
 * and its frames on the view's thread. syncCallNative returns the JSON result to the caller
 * directly.
 */
package com.brivitro.framework.webapp.view.script;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brivitro.framework.webapp.config.WebAppConfig;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.view.ZWebView;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.window.container.ZMASWindowType;
import com.brivitro.framework.zmas.window.data.ZMASErrorMethod;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.manager.ZMASWindowManager;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.result.ZMASWindowResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Description：WEBVIEW对外脚本类
 */
public final class ZMASWindowInterface {

    /**
     * MAS 注入脚本对象名
     */
    public static final String NAME = "__zmas__window";

    private final ZWebView mWebView;
    private final Context mContext;
    /**
     * Queried on every parse, so the URL check reflects the page shown at the moment of each call,
     * not at construction.
     */
    private final QueryUrlListener queryUrlListener;

    public ZMASWindowInterface(ZWebView view, Context context, QueryUrlListener queryUrlListener) {
        mWebView = view;
        mContext = context;
        this.queryUrlListener = queryUrlListener;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void callNative(String data) {
        WebLog.i("ZMASWindowInterface-callNative:" + data);

        // The result arrives through this callback, possibly after callNative has already returned
        // to the page.
        ZMASWindowManager.getInstance().call(mContext, parseData(data), new ZMASCallProtocol<Object>() {
            @Override
            public void call(ZMASWindowResult<Object> result) {
                String r1;
                try {
                    // URL-encoding keeps quotes and apostrophes in the JSON from breaking the
                    // single-quoted JavaScript literal below. UTF-8 is a charset every Java
                    // platform must support, so the raw-JSON fallback is not reached in practice.
                    r1 = URLEncoder.encode(GsonUtil.toJson(result), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    r1 = GsonUtil.toJson(result);
                }
                final String r2 = r1;
                // JavascriptInterface methods run off the UI thread, so the evaluation is posted
                // onto the view's thread.
                mWebView.post(() -> {
                    // The same payload goes to the top page and to every iframe exposing the
                    // bridge. Each frame has its own try/catch, so a frame whose window throws on
                    // access is skipped without stopping the rest.
                    mWebView.evaluateJavascript("javascript:__zminiJSBridge.callToJSEvent('" + r2 +
                            "'); for (const iframe of document.getElementsByTagName(\"iframe\")) { try { iframe.contentWindow && iframe.contentWindow.__zminiJSBridge && iframe.contentWindow.__zminiJSBridge.callToJSEvent('" + r2 + "'); } catch (e) {} };", null);
                });
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String syncCallNative(String data) {
        WebLog.i("ZMASWindowInterface-syncCallNative:" + data);
        // The page's call blocks until the manager returns, and the result goes back as a plain
        // JSON string without URL-encoding.
        return GsonUtil.toJson(ZMASWindowManager.getInstance().call(mContext, parseData(data)));
    }


    /**
     * 封装参数
     */
    private ZMASWindowRequestBean parseData(String data) {
        ZMASWindowRequestBean requestBean = GsonUtil.parse(data, ZMASWindowRequestBean.class);
        String url = queryUrlListener.url();
        // A null URL skips the check, so the request keeps whatever method the page sent.
        if (null != url && WebAppConfig.illegality(url)) {
            //非法使用
            requestBean.method = ZMASErrorMethod.ILLEGAL_USE.getValue();
        }
        // Both fields are overwritten after parsing, so the page cannot pick the window type or
        // target view.
        requestBean.windowType = ZMASWindowType.WEBAPP;
        requestBean.windowObj = mWebView;
        return requestBean;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void log(String data) {
        WebLog.i("ZMASWindowInterface-log:" + data);
        ZMASWindowManager.getInstance().log(data);
    }


    public interface QueryUrlListener {
        String url();
    }
}
