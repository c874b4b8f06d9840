/*
 * Initialises ZRouter and the WebProvider web layer. It also installs a global listener, so any
 * route the router cannot resolve is opened as a WebView page through WebProvider.open.
 */
package com.brivitro.fw.zrouter;

import android.app.Application;
import android.text.TextUtils;

import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.router.GlobalRouterFoundListener;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

/**
 * 路由 初始化
 */
public class ZRouterHelper {

    /**
     * 初始化处理
     *
     * @param application
     */
    public static void init(final Application application) {
        ZRouter.init(application);

        String userAgent = WebProvider.getInstance().getUserAgent();
        // The marker is appended with no separator: a null or empty agent becomes fDriver, and an
        // agent ending in X becomes XfDriver.
        String newUserAgent = (TextUtils.isEmpty(userAgent) ? "" : userAgent) + "fDriver";
        WebProvider.getInstance().setUserAgent(newUserAgent);
        // The user agent is set before WebProvider.init runs, and logging and WebView content
        // debugging are turned off right after it.
        WebProvider.getInstance().init(application, false);
        WebProvider.getInstance().enableLog(false);
        WebProvider.getInstance().setContentsDebuggingEnabled(false);
        WebProvider.getInstance().registerOfflineHost("app.example/miniapp/", "app-test.example/miniapp/");

        ZRouter.setGlobalRouterFoundListener(new GlobalRouterFoundListener() {
            @Override
            public void notFound(String uri, ZRouterClient zRouterClient) {
                // 没有内部定义的Activity或者H5，通过WebView打开
                WebProvider.getInstance().open(uri);
            }
        });

    }

}
