/*
 * Optional file-chooser hook taking the smtt SDK's WebView, callback and params; its default
 * returns false without touching the callback.
 */
package com.brivitro.framework.webapp.listener;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public interface WebChromeClient {

    default boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams){
        return false;
    }
}
