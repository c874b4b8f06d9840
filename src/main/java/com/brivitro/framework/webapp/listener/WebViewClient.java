/*
 * Optional page start and finish hooks for the SDK WebView; both defaults do nothing.
 */
package com.brivitro.framework.webapp.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebViewClient {

    default void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    default void onPageFinish(WebView webView, String url) {

    }
}
