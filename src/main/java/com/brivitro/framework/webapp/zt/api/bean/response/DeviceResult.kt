package com.brivitro.framework.webapp.zt.api.bean.response

/**
 * 设备信息
 */
data class DeviceResult(
    /**
     * 手机品牌
     */
    var brand: String? = null,
    /**
     * 手机型号
     */
    var model: String? = null,
    /**
     * 设备号
     */
    var deviceId: String? = null,
    /**
     * 窗口宽度
     */
    var windowWidth: Int = 0,
    /**
     * 窗口高度
     */
    var windowHeight: Int = 0,

    /**
     * 状态栏高度
     */
    var barHeight: Int = 0
)
