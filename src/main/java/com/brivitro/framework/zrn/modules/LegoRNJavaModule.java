/*
 * Base for the native modules, giving them the application context through getContext and a
 * UI-thread runner.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * ZRN 原生模块的基类
 */
public abstract class LegoRNJavaModule extends ReactContextBaseJavaModule {

    public LegoRNJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public ReactApplicationContext getContext() {
        return getReactApplicationContext();
    }

    /**
     * 在 UI 线程执行；已在 UI 线程时立即执行
     */
    public void runOnUiThread(Runnable runnable) {
        // Running inline keeps the work in order with the caller's code; otherwise it is posted
        // and runs after this returns.
        if (UiThreadUtil.isOnUiThread()) {
            runnable.run();
        } else {
            UiThreadUtil.runOnUiThread(runnable);
        }
    }
}
