/*
 * Asks the listener held by WebProvider to refresh cookies, then runs the optional callback once
 * that listener reports back.
 */
package com.brivitro.framework.webapp.cookie

import com.brivitro.framework.webapp.WebProvider
import com.brivitro.framework.webapp.log.WebLog

/**
 * 主动刷新 Cookie
 */

object WebCookieHelper {

    fun refreshCookie(callback: (() -> Unit)? = null) {
        WebLog.d("WebCookieHelper refreshCookie called")
        val webRefreshCookieListener = WebProvider.getInstance().getWebRefreshCookieListener()
        // With no listener registered, the callback still runs at once, so callers waiting on it
        // can continue.
        if (webRefreshCookieListener == null) {
            WebLog.d("WebCookieHelper refreshCookie called but webRefreshCookieListener is null")
            callback?.invoke()
            return
        }
        webRefreshCookieListener.onRefresh {
            WebLog.d("WebCookieHelper refreshCookie called onRefresh call back")
            callback?.invoke()
        }
    }

}
