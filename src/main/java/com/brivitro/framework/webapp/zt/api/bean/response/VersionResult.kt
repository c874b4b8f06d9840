/*
 * Version result whose sdk_version defaults to 12 when not given.
 */
package com.brivitro.framework.webapp.zt.api.bean.response

data class VersionResult(
    /**
     * 当前版本名称
     */
    var version: String?,
    /**
     * 当前sdk版本
     */
    var sdk_version:Int = 12
)
