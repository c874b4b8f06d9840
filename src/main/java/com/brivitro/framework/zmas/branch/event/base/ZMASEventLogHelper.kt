/*
 * Gives a single shared entry point for local event logging. Init stores the application and
 * config, then hands setup to the implementation, which configures the shared log utility. Log
 * calls at each level and upload, user tag and release calls all pass straight through to that
 * implementation.
 */
package com.brivitro.framework.zmas.branch.event.base

import android.app.Application

import com.brivitro.framework.zmas.branch.adapter.ZMASFileLogSdkAdapter
import com.brivitro.framework.zmas.branch.adapter.ZMASFileLogSdkDefaultAdapter
import com.brivitro.framework.zmas.branch.common.ZMASLogPath

import java.io.File

class ZMASEventLogHelper private constructor() {

    private val service: ZMASEventLogImpl = ZMASEventLogImpl()
    var application: Application? = null
        private set
    var config: ZMASEventLogConfig = ZMASEventLogConfig()
    var adapter: ZMASFileLogSdkAdapter = ZMASFileLogSdkDefaultAdapter()

    fun init(
        application: Application,
        config: ZMASEventLogConfig
    ): ZMASEventLogHelper {
        this.application = application
        this.config = config
        // The level methods write through ZMASEventLogUtils, and the shown code sets it up only
        // here, so init should come before any logging.
        service.init(application, config)
        return this
    }

    /**
     * Replaces the log directory with a subfolder of childDir. For example, childDir "event" and
     * dir "pay" resolve the path for "event/pay". The helper's own config is used, so call this
     * after init for the passed childDir to take effect.
     */
    fun appendLogDir(dir: String) {
        ZMASEventLogUtils.getLogConfig().apply {
            this.dir = File(ZMASLogPath.getLogSavePath(config.childDir + File.separator + dir))
        }
    }

    fun setAdapter(adapter: ZMASFileLogSdkAdapter): ZMASEventLogHelper {
        this.adapter = adapter
        return this
    }

    fun uploadLog() {
        service.uploadLocalLog()
    }

    fun setUserTag(userId: String?, userPhone: String?) {
        service.setUserTag(userId, userPhone)
    }

    fun v(tag: String, msg: String?) {
        service.v(tag, msg)
    }

    fun d(tag: String, msg: String?) {
        service.d(tag, msg)
    }

    fun i(tag: String, msg: String?) {
        service.i(tag, msg)
    }

    fun w(tag: String, msg: String?) {
        service.w(tag, msg)
    }

    fun e(tag: String, msg: String?) {
        service.e(tag, msg)
    }

    fun release() {
        service.release()
    }

    companion object {
        /**
         * The single instance is built on first access, under a lock.
         */
        val instance: ZMASEventLogHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ZMASEventLogHelper()
        }
    }
}
