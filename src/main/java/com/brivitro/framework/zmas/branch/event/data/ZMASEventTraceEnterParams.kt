/*
 * Holds a page name and scene code for entering a trace, and copies them into page params.
 */
package com.brivitro.framework.zmas.branch.event.data

//==================================
//
// @Desc ZMAS日志
//
//==================================
class ZMASEventTraceEnterParams() {

    var scenesCode: String? = null
    var name: String? = null

    /**
     * Concatenates name and scenesCode, e.g. "Home" and "A1" give "HomeA1". A null scenesCode
     * appends "null", and a null name gives null.
     */
    fun getKey(): String? {
        return name?.let { "$it$scenesCode" }
    }

    fun copy2TracePageParams(): ZMASEventTracePageParams {
        return ZMASEventTracePageParams().also {
            it.scenesCode = scenesCode
            it.name = name
        }
    }
}
