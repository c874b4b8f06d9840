/*
 * Public entry point whose calls write straight into the shared _ZWebApp.sInstances configuration.
 */
package com.brivitro.framework.webapp.api

/**
 * WebApp 对外入口，配置写入 [_ZWebApp.sInstances]
 */
object ZWebApp {

    /**
     * 打开调试日志
     */
    fun openLog() {
        _ZWebApp.sInstances.logEnabled = true
    }

    /**
     * 设置 UserAgent
     */
    fun setUserAgent(userAgent: String?) {
        _ZWebApp.sInstances.userAgent = userAgent
    }
}
