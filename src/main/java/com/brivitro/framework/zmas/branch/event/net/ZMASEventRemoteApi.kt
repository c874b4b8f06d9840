/*
 * Builds the two file-metrics endpoints from a base URL resolved on every call: the configured
 * file event URL if set, otherwise a test or production gateway chosen by the debug flag.
 */
package com.brivitro.framework.zmas.branch.event.net

import com.brivitro.framework.zmas.branch.event.ZTraceHelper
import com.brivitro.framework.zmas.config.ZMASConfigManager

object ZMASEventRemoteApi {
    private val baseUrl: () -> String = {
        ZMASConfigManager.getInstance().fileEventUrl() ?: if (ZTraceHelper.config?.debug == true) {
            "https://metrics.test-gateway.example"
        } else {
            "https://metrics.gateway.example"
        }
    }

    fun presignedUrl(): String {
        return "${baseUrl()}/metrics/file/presignedUrl"
    }

    fun syncFileUrl(): String {
        return "${baseUrl()}/metrics/file"
    }
}
