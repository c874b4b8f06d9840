/*
 * Base class for native handlers called from page JavaScript. handler parses the incoming JSON
 * string into the concrete subclass's first type argument and calls onHandler with it. The typed
 * JsBridgeCallback result is turned into a JSBridgeResponse JSON string and passed to the
 * CallBackFunction. getName gives the name that pages use to call the handler.
 */
package com.brivitro.framework.webapp.zt

import android.content.Context
import com.google.gson.Gson
import com.brivitro.framework.webapp.api._ZWebApp
import com.brivitro.framework.webapp.zt.response.JSBridgeResponse
import com.brivitro.framework.webapp.zt.response.JSBridgeResponseFail
import com.brivitro.router.util.GsonUtil
import java.lang.reflect.ParameterizedType

/**
 * zt 原生接口：页面参数按第一个泛型参数 D 解析，结果 R 以 JSBridgeResponse 回传
 */
abstract class JSBridgeHandler<D, R> : IJSBridgeHandler {

    abstract fun onHandler(context: Context, request: D, callback: JsBridgeCallback<R>)

    /**
     * 页面调用时使用的接口名
     */
    abstract fun getName(): String

    override fun handler(context: Context, data: String?, function: CallBackFunction) {
        // 按具体处理器的第一个泛型参数解析JSON
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        try {
            @Suppress("UNCHECKED_CAST")
            onHandler(context, Gson().fromJson<Any>(data, type) as D, object : JsBridgeCallback<R> {
                override fun onSuccess(request: R?) {
                    // Success sends JSBridgeResponse(true, result). onFail sends false, no data,
                    // and a JSBridgeResponseFail holding the code and message.
                    function.onCallBack(GsonUtil.toJson(JSBridgeResponse(true, request)))
                }

                override fun onFail(code: String, msg: String) {
                    function.onCallBack(GsonUtil.toJson(JSBridgeResponse<R>(false, null, JSBridgeResponseFail(code, msg))))
                }
            })
        } catch (e: Throwable) {
            _ZWebApp.sInstances.logger.error("Js调用原生方法发生了原生异常：" + e.message)
            function.onCallBack(GsonUtil.toJson(JSBridgeResponse<R>(false, null, JSBridgeResponseFail("1005", e.message))))
        }
    }
}
