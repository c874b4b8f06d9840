/*
 * Mutable holder for an open page, with its class name and the time it was entered. The key is
 * worked out on every read, so changing name or scenesCode changes the key.
 */
package com.brivitro.framework.zmas.branch.event.data

//==================================
//
// @Desc ZMAS日志
//
//==================================
class ZMASEventTracePageParams {

    var name: String? = null
    var scenesCode: String? = null
    var source: String? = null
    var simpleClassName: String? = null
    var args: HashMap<String, Any>? = null
    var enterTime: Long = 0

    /**
     * Same rule as ZMASEventTraceEnterParams: name followed by scenesCode, null without a name.
     */
    val key: String?
        get() = name?.let { "$it$scenesCode" }
}
