package com.brivitro.framework.webapp.zt

import android.content.Context

/**
 * JS调用原生方法的处理接口
 */
interface IJSBridgeHandler {

    /**
     * @param data     JS传入的参数（一般为JSON，可能为空）
     * @param function 处理结果回传给JS
     */
    fun handler(context: Context, data: String?, function: CallBackFunction)
}
