package com.brivitro.framework.webapp.restore

import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView

/**
 * 页面缓存bean
 */
data class ZboxWebRestoreInfo(
        var url: String,
        var redirectUrl: String,
        var title: String?,
        var desc: String?,
        var icon: String?,
        var ztoBridgeWebView: ZTOBridgeWebView
)
