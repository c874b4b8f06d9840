/*
 * Receives a handler's serialized result so it can be returned to the page.
 */
package com.brivitro.framework.webapp.zt

/**
 * 原生处理结果回传，data 为回传的字符串（一般为JSON）
 */
interface CallBackFunction {

    fun onCallBack(data: String?)
}
