/*
 * Shows short text messages from JavaScript as toasts through the ZRNToast module. All three
 * methods log the message under their own name and then post ZTPToast.showBottom to the UI thread
 * with the application context. Success and error messages are therefore shown the same way as
 * plain ones. The message is declared final so the posted Runnable can capture it.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.ui.ZTPToast;
import com.brivitro.framework.zrn.ZRNLog;

/**
 * 提示信息
 */
public class RNToast extends LegoRNJavaModule {

    public RNToast(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNToast";
    }

    @ReactMethod
    public void show(final String message) {
        ZRNLog.d("RNToast, show message=" + message);
        // Posting to the UI thread lets the bridge invoke these methods from its own background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTPToast.showBottom(getReactApplicationContext(), message);
            }
        });
    }

    @ReactMethod
    public void showSuccess(final String message) {
        ZRNLog.d("RNToast, showSuccess message=" + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTPToast.showBottom(getReactApplicationContext(), message);
            }
        });
    }

    @ReactMethod
    public void showError(final String message) {
        ZRNLog.d("RNToast, showError message=" + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTPToast.showBottom(getReactApplicationContext(), message);
            }
        });
    }
}
