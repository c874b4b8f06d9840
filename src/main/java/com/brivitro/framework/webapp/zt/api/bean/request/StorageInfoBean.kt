/*
 * Storage parameters keyed by key; memory defaults to false.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class StorageInfoBean(
    var key: String? = null,
    var data: String? = null,
    var ssoAppId: String? = null,
    var memory: Boolean = false
) {
    /**
     * True only when ssoAppId equals global_appid exactly; null gives false.
     */
    val isGlobal: Boolean
        get() = "global_appid".equals(ssoAppId)
}
