package com.brivitro.framework.zrn.interfaces

/**
 * 框架日志类,用于与外部Log整合
 */
interface ZRNLogAdapter {

    /**
     * Debug级别的日志
     * @param msg 日志信息
     */
    fun d(msg: String)

    /**
     * Error级别的日志
     * @param msg 日志信息
     */
    fun e(msg: String)

}
