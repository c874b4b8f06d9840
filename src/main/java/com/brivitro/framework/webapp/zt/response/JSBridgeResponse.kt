/*
 * Carries a bridge call's outcome: success flag, optional result or failure, version.
 */
package com.brivitro.framework.webapp.zt.response

data class JSBridgeResponse<out T>(
    val status: Boolean = true,
    val res: T? = null,
    val error: JSBridgeResponseFail? = null,
    val versionCode: Int = 12
)
