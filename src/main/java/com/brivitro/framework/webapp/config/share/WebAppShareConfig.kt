/*
 * Decides which share channels the panel offers by querying the running application's
 * PackageManager. wechat and wechatTimeline need two things: a non-empty WX_APP_ID meta-data value
 * and the WECHAT_PACKAGE app installed. dingDing needs only the DING_PACKAGE app, and browser and
 * copy are always on. Each call queries again with no caching, and yields false or null when Util
 * has no application.
 */
package com.brivitro.framework.webapp.config.share

import android.content.pm.PackageManager
import com.brivitro.framework.tools.Util

/**
 * 分享面板提供哪些渠道：微信、朋友圈需要配置微信 AppId（manifest meta-data "WX_APP_ID"）且已安装微信，
 * 钉钉需要已安装钉钉
 */
object WebAppShareConfig {

    private const val WECHAT_PACKAGE = "com.tencent.mm"
    internal const val DING_PACKAGE = "com.alibaba.android.rimet"
    private const val WECHAT_APP_ID = "WX_APP_ID"

    fun wechat(): Boolean = wechatAppId() != null && isInstalled(WECHAT_PACKAGE)

    fun wechatTimeline(): Boolean = wechat()

    fun dingDing(): Boolean = isInstalled(DING_PACKAGE)

    fun browser(): Boolean = true

    fun copy(): Boolean = true

    /**
     * 微信开放平台的 AppId，未配置时为 null
     */
    internal fun wechatAppId(): String? {
        val app = Util.getApplication() ?: return null
        return try {
            // Reads the app's own manifest meta-data. A missing bundle, a missing key or an empty
            // string all give null, which makes wechat() and wechatTimeline() false.
            app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(WECHAT_APP_ID)?.takeIf { it.isNotEmpty() }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun isInstalled(packageName: String): Boolean {
        val app = Util.getApplication() ?: return false
        return try {
            app.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
