/*
 * Returns the device brand, model and id from DeviceUtil, the window width and height in pixels
 * from the context's display metrics, and the status bar height from DeviceUtils. The request is
 * ignored.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.response.DeviceResult
import com.brivitro.framework.zmas.base.util.DeviceUtil
import com.brivitro.framework.zmas.window.api.util.DeviceUtils

/**
 * 获取设备信息 → {brand, model, deviceId, windowWidth, windowHeight, barHeight}，尺寸单位 px
 */
class DeviceInfo : JSBridgeHandler<Any?, DeviceResult>() {

    override fun onHandler(context: Context, request: Any?, callback: JsBridgeCallback<DeviceResult>) {
        // The metrics are read on every call, so after a rotation the width and height values
        // swap.
        val metrics = context.resources.displayMetrics
        callback.onSuccess(DeviceResult(DeviceUtil.getBrand(), DeviceUtil.getModel(), DeviceUtil.getDeviceId(),
            metrics.widthPixels, metrics.heightPixels, DeviceUtils.getStatusHeight(context)))
    }

    override fun getName(): String {
        return "deviceInfo"
    }

}
