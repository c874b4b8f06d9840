/*
 * Base for subclasses that supply an activity's router URL and may override the screenshot
 * blacklist lookup.
 */
package com.brivitro.framework.zmas

import android.app.Activity

abstract class ZMASAdapter {
    abstract fun getRNActivityRouterUrl(activity: Activity): String

    /**
     * 防截屏黑名单
     */
    open fun screenshotBlackList(): List<String>? {
        try {
            val enable = ZMASPackage.getValue("box.config.new_features.switch", "data_security_enabled", false)
            if (enable) {
                val blackList = ZMASPackage.getAppContent("baohe.screenshot.configs")
                // Only string values of the config map are kept; a disabled switch or any
                // exception while reading yields null.
                return blackList.values.filterIsInstance<String>()
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }
}
