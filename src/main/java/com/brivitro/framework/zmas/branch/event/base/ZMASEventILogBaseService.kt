/*
 * Contract of an event log backend: it is set up once with init and a config, then takes tagged
 * messages at five levels, can tag the user and upload local files, and is shut down with release.
 */
package com.brivitro.framework.zmas.branch.event.base

import android.app.Application

/**
 * The event log service behind ZMASEventLogHelper.
 */
internal interface ZMASEventILogBaseService {
    fun init(application: Application, config: ZMASEventLogConfig)
    fun logTag(): String
    fun uploadLocalLog()
    fun setUserTag(userId: String?, userPhone: String?)
    fun v(tag: String, msg: String?)
    fun d(tag: String, msg: String?)
    fun i(tag: String, msg: String?)
    fun w(tag: String, msg: String?)
    fun e(tag: String, msg: String?)
    fun release()
}
