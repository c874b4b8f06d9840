/*
 * Lets JavaScript open a page through the ZRN router by URL. Both entry points put closeNumber
 * into an options map as a string, with 0 as the default. openWithNativeParams also converts the
 * JS parameter map into a Bundle for the target. Nothing happens if no activity is current. The
 * router reports back to onOpenSuccess or onOpenFailure, which do nothing here and exist for
 * subclasses to override.
 */
package com.brivitro.framework.zrn.modules;

import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.interfaces.ZRNRouterListener;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: Encapsulate the behavior of jumping RN pages natively and pass data to the target.
 */
public class RNLink extends LegoRNJavaModule {

    public RNLink(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNLink";
    }

    @ReactMethod
    public void open(final String url) {
        ZRNLog.d("RNLink, open url=" + url);
        // open is openWithClose with a closeNumber of 0.
        openWithClose(url, 0);
    }

    @ReactMethod
    public void openWithClose(final String url, final int closeNumber) {
        ZRNLog.d("RNLink, open url=" + url + " closeNumber=" + closeNumber);
        if (getCurrentActivity() == null) {
            return;
        }
        Map<String, String> options = new HashMap<>();
        // The router options take only strings, so the int is converted.
        options.put("closeNumber", String.valueOf(closeNumber));
        ZRN.INSTANCE.open(url, options, null, null, new ZRNRouterListener() {
            @Override
            public void onSuccess() {
                onOpenSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                onOpenFailure(url, code, message);
            }
        }, "_callbackMethod");

    }

    @ReactMethod
    public void openWithNativeParams(final String url, ReadableMap params) {
        ZRNLog.d("RNLink, openWithNativeParams url=" + url + " nativeParams=" + ReadableMapUtil.toJson(params));
        // Only this two-argument form is exported to JS; the three-argument overload below has no
        // ReactMethod annotation and is reachable only from Java.
        openWithNativeParams(url, params, 0);
    }

    public void openWithNativeParams(final String url, ReadableMap params, final int closeNumber) {
        ZRNLog.d("RNLink, openWithNativeParams url=" + url + " nativeParams=" + ReadableMapUtil.toJson(params) + " closeNumber=" + closeNumber);
        if (getCurrentActivity() == null) {
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("closeNumber", String.valueOf(closeNumber));
        // The JS parameters travel to the target as a Bundle, next to the closeNumber option.
        Bundle bundle = ReadableMapUtil.toBundle(params);
        ZRN.INSTANCE.open(url, options, bundle, null, new ZRNRouterListener() {
            @Override
            public void onSuccess() {
                onOpenSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                onOpenFailure(url, code, message);
            }
        }, "_callbackMethod");
    }

    /**
     * Called by the router listener after a successful open.
     */
    protected void onOpenSuccess() {
    }

    /**
     * Receives the URL that failed together with the router's code and message.
     */
    protected void onOpenFailure(String url, int code, String message) {

    }
}
