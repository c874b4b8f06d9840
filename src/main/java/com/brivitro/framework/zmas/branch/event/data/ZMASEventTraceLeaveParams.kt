/*
 * Mutable holder for a page-leave event. Its key joins name and scenesCode, e.g. name "home" with
 * a null scenesCode gives "homenull", and a null name gives a null key.
 */
package com.brivitro.framework.zmas.branch.event.data

//==================================
//
// @Desc ZMAS日志
//
//==================================
class ZMASEventTraceLeaveParams {

    var name: String? = null
    var scenesCode: String? = null
    var source: String? = null
    var args: HashMap<String, Any>? = null

    /**
     * Same rule as ZMASEventTraceEnterParams, so a leave finds the page its enter opened.
     */
    val key: String?
        get() = name?.let { "$it$scenesCode" }
}
