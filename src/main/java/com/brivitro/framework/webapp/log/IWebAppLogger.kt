/*
 * Host-supplied sink for WebApp log lines, split into debug and error.
 */
package com.brivitro.framework.webapp.log

/**
 * WebApp 日志输出
 */
interface IWebAppLogger {

    fun debug(msg: String)

    fun error(msg: String)
}
