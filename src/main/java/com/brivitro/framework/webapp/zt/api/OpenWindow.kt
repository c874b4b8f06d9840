/*
 * Handles the openWindow bridge call by checking appKey and path, then asking the web provider to
 * open a local address built from both.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import android.text.TextUtils
import com.brivitro.framework.webapp.WebProvider
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.OpenWindowBean

class OpenWindow : JSBridgeHandler<OpenWindowBean, Any>() {

    override fun onHandler(context: Context, request: OpenWindowBean, callback: JsBridgeCallback<Any>) {
        // Both fields must be non-null and non-empty, otherwise report code 1004 and open nothing.
        if (TextUtils.isEmpty(request.appKey) || TextUtils.isEmpty(request.path)) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        WebProvider.getInstance().open("http://127.0.0.1/${request.appKey}/${request.path}")
    }

    override fun getName(): String {
        return "openWindow"
    }

}
