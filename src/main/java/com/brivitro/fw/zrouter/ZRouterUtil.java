/*
 * Thin wrappers over ZRouter for opening pages and returning results. The overloads that take a
 * listener register it with ZMASLinkManager against the given context, but only after ZRouter.open
 * reports success. callback sends results back under one fixed method name.
 */
package com.brivitro.fw.zrouter;

import android.content.Context;

import com.brivitro.framework.zmas.window.api.link.ZMASLinkManager;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

/**
 * Description: 路由跳转工具类
 */
public class ZRouterUtil {

    /**
     * 默认路由回调方法名称
     */
    public static String DEFAULT_ROUTER_CALLBACK_METHOD_NAME = "__onCallback";

    /**
     * 通过路由打开Activity或者H5页面
     * @param url 地址
     */
    public static void openPage(String url) {
        ZRouter.open(url);
    }

    /**
     * 通过路由打开Activity或者H5页面
     * @param url 地址
     * @param client 自定义处理器
     */
    public static void openPage(String url, ZRouterClient client) {
        ZRouter.open(url, client);
    }

    /**
     * 通过路由打开Activity或者H5页面
     * @param context 上下文，必须为Activity
     * @param url 地址
     * @param listener 结果监听器
     */
    public static void openPage(Context context, String url, ZMASLinkManager.CallApiListener listener) {
        // When the caller does not supply a client, a default one from an empty builder is used.
        ZRouterClient client = new ZRouterClient.Builder().build();
        // If open returns false, the listener is never registered.
        if (ZRouter.open(url, client)) {
            ZMASLinkManager.getInstance().addListener(context, listener);
        }
    }

    /**
     * 通过路由打开Activity或者H5页面
     * @param context 上下文，必须为Activity
     * @param url 地址
     * @param client 自定义处理器
     * @param listener 结果监听器
     */
    public static void openPage(Context context, String url, ZRouterClient client, ZMASLinkManager.CallApiListener listener) {
        if (ZRouter.open(url, client)) {
            ZMASLinkManager.getInstance().addListener(context, listener);
        }
    }

    /**
     * 回传路由结果
     * @param args 结果集
     */
    public static void callback(Object... args) {
        // DEFAULT_ROUTER_CALLBACK_METHOD_NAME is a public, non-final static, so changing it
        // changes the method name for every later callback.
        ZRouter.callBack(DEFAULT_ROUTER_CALLBACK_METHOD_NAME, args);
    }

}
