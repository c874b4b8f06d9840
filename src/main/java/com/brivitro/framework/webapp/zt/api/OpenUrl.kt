/*
 * Passes the request URL to the WebProvider singleton and maps its boolean result to the page
 * response.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import android.text.TextUtils
import com.brivitro.framework.webapp.WebProvider
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.OpenUrlBean

/**
 * 打开H5页面 {url}：跳转到新的 WebView 页面
 */
class OpenUrl : JSBridgeHandler<OpenUrlBean?, Any>() {

    override fun onHandler(context: Context, request: OpenUrlBean?, callback: JsBridgeCallback<Any>) {
        if (TextUtils.isEmpty(request?.url)) {
            callback.onFail("1004", "参数解析异常")
        } else if (WebProvider.getInstance().open(request?.url)) {
            callback.onSuccess()
        } else {
            callback.onFail("1005", "页面打开失败")
        }
    }

    override fun getName(): String {
        return "openURL"
    }

}
