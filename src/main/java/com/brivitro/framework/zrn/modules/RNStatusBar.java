/*
 * Exposes status bar control to JavaScript as the ZRNStatusBar module. Both bridge methods read
 * their option from the params map and capture the current activity on the calling thread. They
 * then post the window change to the UI thread, where window flags must be changed. If either the
 * map or the activity is null, the call does nothing. Hiding goes through fullScreen, while the
 * text style goes to StatusBarUtil.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

/**
 * 通知栏相关
 */
public class RNStatusBar extends LegoRNJavaModule {

    public RNStatusBar(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNStatusBar";
    }

    @ReactMethod
    public void setStatusBarHidden(ReadableMap params) {
        ZRNLog.d("RNStatusBar, setStatusBarHidden params=" + ReadableMapUtil.toJson(params));
        final Activity activity = getCurrentActivity();
        if (params == null || activity == null) {
            return;
        }

        // A missing "hidden" key reads as false, so an empty map shows the status bar.
        final boolean hidden = ReadableMapUtil.getBoolean(params, "hidden", false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullScreen(activity, hidden);
            }
        });
    }

    @ReactMethod
    public void setStatusBarStyle(ReadableMap params) {
        ZRNLog.d("RNStatusBar, setStatusBarStyle params=" + ReadableMapUtil.toJson(params));
        final Activity activity = getCurrentActivity();
        if (params == null || activity == null) {
            return;
        }

        // A missing "style" key reads as "dark". Only the exact string "dark" takes the first
        // branch, so "light", "DARK" or any other value calls setStatusBarDarkMode.
        final String style = ReadableMapUtil.getString(params, "style", "dark");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(style, "dark")) {
                    StatusBarUtil.setStatusBarLightMode(activity);
                } else {
                    StatusBarUtil.setStatusBarDarkMode(activity);
                }
            }
        });
    }


    /**
     * Sets or clears FLAG_FULLSCREEN on the window attributes and writes them back, then adds or
     * clears FLAG_LAYOUT_NO_LIMITS to match. Both flags move together, so a call with false undoes
     * a call with true. Must run on the UI thread.
     */
    protected void fullScreen(Activity activity, boolean enable) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enable) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
