package com.brivitro.framework.webapp.restore

import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView

/**
 * 定义页面还原接口及功能
 */

interface ZboxWebIRestore {

    /**
     * 锁定 ZTOBridgeWebView
     */
    fun lockWebView(lock: Boolean = true)

    /**
     * ZTOBridgeWebView 是否锁定
     */
    fun isLockedWebView(): Boolean

    /**
     * 添加 ZTOBridgeWebView 到容器
     */
    fun putWeb2CachingContainer(info: ZboxWebRestoreInfo)

    /**
     * 找回被锁定的 ZTOBridgeWebView
     */
    fun getLockedWebView(url: String): ZTOBridgeWebView?

    /**
     * 获取 web 标题
     */
    fun getTitle(url: String): String?

    /**
     * 释放 ZTOBridgeWebView
     */
    fun removeLockWebView(url: String)

    /**
     * 释放所有 ZTOBridgeWebView
     */
    fun releaseAll()

}
