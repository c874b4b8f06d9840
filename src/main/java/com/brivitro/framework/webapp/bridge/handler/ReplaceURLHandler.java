/*
 * Replaces the current page inside the fragment's WebView by running location.replace as
 * JavaScript. findWebView searches the fragment's view tree depth-first for the bridge WebView.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.UrlInfo;

import org.json.JSONObject;

/**
 * 替换历史页面 {url}：当前页面换成 url（location.replace），返回时不再回到当前页面
 */
public class ReplaceURLHandler extends JSBridgeHandler<UrlInfo, Object> {

    @Override
    public void handler(UrlInfo info, CallBackFunction f) {
        ZTOBridgeWebView webView = findWebView(fragment.getView());
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        if (webView == null) {
            f.onCallBack(webResponse.onFail("1005", "当前页面没有WebView"));
            return;
        }
        // The reply only means the script was issued; the navigation result is never observed.
        f.onCallBack(webResponse.onSuccess());
        // JSONObject.quote escapes quotes and backslashes and wraps the url in double quotes. A
        // url such as a'b"c therefore stays one string literal instead of breaking out of the
        // call.
        webView.loadJavaScript("window.location.replace(" + JSONObject.quote(info.getUrl()) + ")");
    }

    /**
     * WebFragment 把 ZTOBridgeWebView 放在自己的布局里
     */
    private static ZTOBridgeWebView findWebView(View view) {
        // Returns the first match in depth-first child order. A null view is neither type, so it
        // yields null.
        if (view instanceof ZTOBridgeWebView) {
            return (ZTOBridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ZTOBridgeWebView webView = findWebView(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return WebApiName.REPLACE_URL;
    }

}
