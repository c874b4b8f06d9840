/*
 * Static url rules: one decides whether an in-page navigation is reloaded by the container, the
 * other whether a page may use the native bridge.
 */
package com.brivitro.framework.webapp.config;

import android.net.Uri;
import android.text.TextUtils;

import com.brivitro.framework.webapp.util.H5Util;

/**
 * WebApp链接规则
 */
public class WebAppConfig {

    /**
     * 页面内跳转时是否由容器自己加载：内置应用（http://127.0.0.1/{appId}/）的页面走本地缓存，
     * 由 WebView.loadUrl 重新加载
     */
    public static boolean isShouldOverrideUrl(String url) {
        return !TextUtils.isEmpty(url) && H5Util.isBuiltIn(url);
    }

    /**
     * 当前页面是否无权调用原生接口（JSBridge、__zmas__window）：
     * 只有 http/https 网页可以调用，空地址、file、data、about 等页面为非法使用
     */
    public static boolean illegality(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                || TextUtils.isEmpty(uri.getHost());
    }
}
