/*
 * Supports opening a page as a pop layer: theme makes the activity window see-through with a
 * dimmed backdrop when its intent carries _POP_LAYER, and url reopens an address embedded in
 * another URL's _poplayerUrl parameter with _poplayer set to true.
 */
package com.brivitro.router.protocol.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.router.ZRouter;
import com.brivitro.router.util.UriUtils;
import com.brivitro.router.util.UrlUtils;

/**
 * @desc: 弹层功能实现类
 */
public class PopLayerImpl {

    /**
     * Main-looper handler, so the delayed open in url runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * window 窗口设置背景透明，知识点 Window和DecorView
     *
     * @param activity
     * @param themeId
     */
    public static void theme(Activity activity, int themeId) {
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent != null && intent.getBooleanExtra("_POP_LAYER", false)) {
            // Clears the window background so the decor view colour set by alpha is what shows
            // through.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alpha(activity);
        } else {
            activity.setTheme(themeId);
        }
    }

    /**
     * decorView 设置背景透明
     *
     * @param activity
     */
    private static void alpha(Activity activity) {
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent == null) return;
        float alphaFl = intent.getFloatExtra("_ALPHA", 0.5f);
        // Truncates to a two-digit percentage written straight into the alpha byte as text: _ALPHA
        // 0.5 gives 50 and colour #50000000; 0.05 gives 5, padded to #05000000; 1.0 gives 100,
        // which falls to the light background.
        int alphaInt = (int) (alphaFl * 100);
        if (alphaInt < 0 || alphaInt >= 100) {
            activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else if (alphaInt == 0) {
            //透明
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
        } else if (alphaInt < 10) {
            //个位数
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#0" + alphaInt + "000000"));
        } else {
            //十位数
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#" + alphaInt + "000000"));
        }
    }

    public static void url(String url) {
        // Waits 333 ms; an address without a non-empty decoded _poplayerUrl opens nothing.
        mainHandler.postDelayed(() -> {
            if (UriUtils.containsQueryParameter(url, "_poplayerUrl")) {
                String newUrl = UrlUtils.urlDecoder(UriUtils.getQueryParameter(url, "_poplayerUrl"));
                if (!TextUtils.isEmpty(newUrl)) {
                    if (UriUtils.containsQueryParameter(newUrl, "_poplayer")) {
                        // An existing _poplayer value is rewritten rather than appended, so no
                        // second _poplayer entry is added.
                        ZRouter.open(UriUtils.updateQueryParameter(newUrl, "_poplayer", "true"));
                    } else {
                        ZRouter.open(UriUtils.appendQueryParameter(newUrl, "_poplayer", "true"));
                    }
                }
            }
        }, 333);
    }

}
