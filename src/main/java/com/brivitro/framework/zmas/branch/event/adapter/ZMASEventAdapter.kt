/*
 * Declares the hooks an event pipeline asks of its host: log sinks that do nothing unless
 * overridden, event text formatting, and abstract page-time, header and upload settings.
 */
package com.brivitro.framework.zmas.branch.event.adapter

import com.brivitro.framework.zmas.branch.event.data.ZMASEventMo

abstract class ZMASEventAdapter {

    open fun logI(msg: String?) {

    }

    open fun logE(msg: String?) {

    }

    fun formatEvent(event: ZMASEventMo): String {
        return event.encode()
    }

    fun formatEvent(events: List<ZMASEventMo>): String {
        // Joins each event's encoded form with newlines, so two events give two lines and an empty
        // list gives an empty string.
        return events.joinToString("\n") { event -> formatEvent(event) }
    }

    abstract fun pageExceTime(): Int

    /**
     * 请求头
     */
    abstract fun getRequestHeader(): HashMap<String, String>

    abstract fun foregroundUpload(): Boolean

    /** 开始执行上传操作 */
    abstract fun startUpload(): Boolean

}
