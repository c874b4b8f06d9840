/*
 * Declares a minimal WebView abstraction for running JavaScript with an optional result callback
 * and reading settings.
 */
package com.brivitro.framework.webapp.view.webview

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebSettings

interface WebViewProxy {
    fun evaluateJavascript(jsStr: String, callback: ValueCallback<String?>?)
    val setting: WebSettings
}
