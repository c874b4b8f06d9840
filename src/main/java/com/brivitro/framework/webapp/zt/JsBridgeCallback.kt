/*
 * Contract a bridge handler uses to report success or a coded failure.
 */
package com.brivitro.framework.webapp.zt

interface JsBridgeCallback<T> {

    // 成功回调处理
    fun onSuccess(request: T? = null)

    // 失败回调处理
    fun onFail(code: String, msg: String)
}
