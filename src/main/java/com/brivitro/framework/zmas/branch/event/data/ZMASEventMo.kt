/*
 * Holds one log event's type, scene, metric key and value, plus optional source, trace id and
 * extra properties. encode flattens it into one pipe-delimited text record. Shared values such as
 * user id, channel and path are read from ZTraceHelper at encode time, not stored here.
 */
package com.brivitro.framework.zmas.branch.event.data

import com.google.gson.Gson
import com.brivitro.framework.zmas.base.util.AppUtil
import com.brivitro.framework.zmas.base.util.DeviceUtil
import com.brivitro.framework.zmas.branch.event.ZTraceHelper
import java.util.UUID

//==================================
//
// @Desc ZMAS日志
//
//==================================
data class ZMASEventMo(var eventType: String?, var scenesCode: String?, var metricsKey: String?, var metricsValue: Long = 0) {

    var source:String? = null

    var traceId: String? = null

    var properties: HashMap<String, Any>? = null

    fun encode(): String {
        // Gson turns null properties into the text "null" rather than failing.
        var propertiesStr: String = Gson().toJson(properties)
        // Sixteen fields joined by "|||". Each call stamps a fresh time and a random "android-"
        // id, so two encodes of the same object differ. A null scenesCode becomes "default", and
        // any other null shows as "null", including the fixed seventh slot.
        return String.format(
            "%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s|||%s",
            System.currentTimeMillis(),
            "android-${UUID.randomUUID()}",
            traceId,
            eventType,
            ZTraceHelper.params?.userId,
            scenesCode ?: "default",
            null,
            ZTraceHelper.config?.channel,
            ZTraceHelper.path,
            AppUtil.getVersion(),
            DeviceUtil.getBrandModel(),
            DeviceUtil.getOSSystem(),
            metricsKey,
            metricsValue,
            propertiesStr,
            source
        )
    }
}
