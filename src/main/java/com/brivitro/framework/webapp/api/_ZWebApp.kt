/*
 * Holds the WebApp container's global settings in one lazily created instance. Host code sets the
 * listeners, user agent and logger here, and ZWebApp switches logEnabled on. The default logger
 * reads logEnabled on each debug call, so openLog still takes effect after logging has begun.
 */
package com.brivitro.framework.webapp.api

import android.util.Log
import com.brivitro.framework.webapp.api.listener.WebAppLoadStatusListener
import com.brivitro.framework.webapp.image.WebAppImageListener
import com.brivitro.framework.webapp.log.IWebAppLogger
import com.brivitro.framework.webapp.share.listener.WebAppShareListener

/**
 * WebApp 容器的全局配置，宿主设置的监听器都存放在这里（对外入口见 [ZWebApp]）
 */
class _ZWebApp private constructor() {

    companion object {
        val sInstances: _ZWebApp by lazy { _ZWebApp() }
    }

    /**
     * 页面首次加载完成或加载失败
     */
    var webAppLoadStatusListener: WebAppLoadStatusListener? = null

    /**
     * 分享面板的菜单与分享事件
     */
    var shareListener: WebAppShareListener? = null

    /**
     * 图片长按的菜单、预览与二维码事件
     */
    var webImageListener: WebAppImageListener? = null

    var userAgent: String? = null

    /**
     * 调试日志开关，[ZWebApp.openLog] 打开
     */
    internal var logEnabled = false

    /**
     * A replacement logger skips the logEnabled check, because that check exists only in this
     * default; error always logs.
     */
    var logger: IWebAppLogger = object : IWebAppLogger {
        override fun debug(msg: String) {
            if (logEnabled) {
                Log.d("ZWebApp", msg)
            }
        }

        override fun error(msg: String) {
            Log.e("ZWebApp", msg)
        }
    }
}
