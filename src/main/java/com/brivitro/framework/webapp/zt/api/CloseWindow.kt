/*
 * Reports success to the page first and then finishes the hosting Activity, so the response is
 * sent before the page starts closing.
 */
package com.brivitro.framework.webapp.zt.api

import android.app.Activity
import android.content.Context
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback

/**
 * 关闭当前窗口，返回上一层
 */
class CloseWindow : JSBridgeHandler<Any?, Any>() {

    override fun onHandler(context: Context, request: Any?, callback: JsBridgeCallback<Any>) {
        callback.onSuccess()
        (context as Activity).finish()
    }

    override fun getName(): String {
        return "closeWindow"
    }

}
