/*
 * Applies the event log config to the shared log utility and writes each log level through its
 * tagged method.
 */
package com.brivitro.framework.zmas.branch.event.base

import android.app.Application

import com.brivitro.framework.zmas.branch.common.ZMASLogPath

import java.io.File

internal class ZMASEventLogImpl : ZMASEventILogBaseService {

    private lateinit var config: ZMASEventLogConfig

    override fun init(application: Application, config: ZMASEventLogConfig) {
        this.config = config
        ZMASEventLogUtils.init()
        ZMASEventLogUtils.getLogConfig().apply {
            // Console output is on only when both the console switch and debug are true; with the
            // defaults it is off.
            consoleSwitch = config.consoleSwitch && config.debug
            saveDays = config.saveDays
            // The directory comes from childDir, which defaults to "event". A later appendLogDir
            // call on the helper replaces it.
            dir = File(ZMASLogPath.getLogSavePath(config.childDir))
        }
    }

    override fun logTag(): String {
        return "event_local"
    }

    override fun uploadLocalLog() {
    }

    override fun setUserTag(userId: String?, userPhone: String?) {
    }

    /**
     * Each level maps to the tag method of the same letter, so v goes to vTag and e goes to eTag.
     */
    override fun v(tag: String, msg: String?) {
        ZMASEventLogUtils.vTag(tag, msg)
    }

    override fun d(tag: String, msg: String?) {
        ZMASEventLogUtils.dTag(tag, msg)
    }

    override fun i(tag: String, msg: String?) {
        ZMASEventLogUtils.iTag(tag, msg)
    }

    override fun w(tag: String, msg: String?) {
        ZMASEventLogUtils.wTag(tag, msg)
    }

    override fun e(tag: String, msg: String?) {
        ZMASEventLogUtils.eTag(tag, msg)
    }

    override fun release() {
    }
}
