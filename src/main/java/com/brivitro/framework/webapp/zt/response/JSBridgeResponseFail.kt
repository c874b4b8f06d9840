/*
 * Holds a failed bridge call's nullable error code and message.
 */
package com.brivitro.framework.webapp.zt.response

data class JSBridgeResponseFail(
    val errorCode: String?,
    val message: String?
)
