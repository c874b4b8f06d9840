/*
 * Hands the request URL to whichever app handles an ACTION_VIEW intent for it.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.InvokeBrowserBean

/**
 * 使用系统浏览器打开 {url}
 */
class InvokeBrowser : JSBridgeHandler<InvokeBrowserBean?, Any>() {

    override fun onHandler(context: Context, request: InvokeBrowserBean?, callback: JsBridgeCallback<Any>) {
        // A null request or an empty url fails with 1004 and starts nothing.
        if (TextUtils.isEmpty(request?.url)) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(request?.url)))
            // Success is reported only after startActivity returns without throwing. When no app
            // can handle the URI, the call fails with 1005.
            callback.onSuccess()
        } catch (e: ActivityNotFoundException) {
            callback.onFail("1005", "没有可以打开链接的浏览器")
        }
    }

    override fun getName(): String {
        return "invokeBrowser"
    }

}
