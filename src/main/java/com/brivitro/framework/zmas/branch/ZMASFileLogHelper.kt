/*
 * Single shared entry point for file logging: callers init it with an application and config, then
 * log, upload or release through a local log service. Every public logging, upload and release
 * call passes through one guard that drops the call with a logcat error until init has run. A
 * coroutine scope on the IO dispatcher is exposed for background work, and the adapter can be
 * swapped by chaining setAdapter.
 */
package com.brivitro.framework.zmas.branch

import android.app.Application
import android.util.Log
import com.brivitro.framework.zmas.branch.adapter.ZMASFileLogSdkAdapter
import com.brivitro.framework.zmas.branch.adapter.ZMASFileLogSdkDefaultAdapter
import com.brivitro.framework.zmas.branch.common.LogConfig
import com.brivitro.framework.zmas.branch.factory.ZMASDefaultsFactory
import com.brivitro.framework.zmas.branch.service.impl.LocalLogImpl
import com.brivitro.framework.zmas.logger.LoggerManager
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ZMASFileLogHelper private constructor() {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers get the same instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ZMASFileLogHelper()
        }
    }

    var application: Application? = null
        private set

    // 初始化状态标记
    private var isInit = false

    /**
     * SupervisorJob keeps one failed child from cancelling the others; an uncaught failure clears
     * the service's uploading flag and prints the trace.
     */
    val coroutineScope = CoroutineScope(
        Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { context, exception ->
            service.setUploadingStatus(false)
            exception.printStackTrace()
        }
    )

    // log config
    var config: LogConfig = LogConfig()

    // adapter
    var adapter = ZMASFileLogSdkDefaultAdapter() as ZMASFileLogSdkAdapter

    // log service impl
    internal val service = LocalLogImpl()

    /**
     * init
     */
    fun init(application: Application, config: LogConfig): ZMASFileLogHelper {
        // Fields and service are set up before isInit flips, so no guarded call reaches an
        // uninitialized service; calling init again re-runs service setup with the new config.
        this.application = application
        this.config = config
        // init service
        service.init(application, config)
        // set status is init sucess
        isInit = true

        return this
    }

    /**
     * init loggerManager
     */
    fun initLoggerManager(switchFileLog: Boolean){
        // init logger manager
        LoggerManager.getInstance().setStrategy(ZMASDefaultsFactory.createBackupStrategy(switchFileLog))
    }

    /**
     * 设置日志适配器
     */
    fun setAdapter(adapter: ZMASFileLogSdkAdapter): ZMASFileLogHelper {
        // Returns this so it can be chained, for example after init.
        this.adapter = adapter
        return this
    }

    fun uploadLog() = handleException {
        service.uploadLocalLog()
    }

    /**
     * Two-argument variants log to the fixed target "log_local"; the three-argument ones pass the
     * caller's target through.
     */
    fun v(tag: String, msg: String?) = handleException {
        service.v("log_local", tag, msg)
    }

    fun d(tag: String, msg: String?) = handleException {
        service.d("log_local", tag, msg)
    }

    fun i(tag: String, msg: String?) = handleException {
        service.i("log_local", tag, msg)
    }

    fun w(tag: String, msg: String?) = handleException {
        service.w("log_local", tag, msg)
    }

    fun e(tag: String, msg: String?) = handleException {
        service.e("log_local", tag, msg)
    }

    fun v(target: String, tag: String, msg: String?) = handleException {
        service.v(target, tag, msg)
    }

    fun d(target: String, tag: String, msg: String?) = handleException {
        service.d(target, tag, msg)
    }

    fun i(target: String, tag: String, msg: String?) = handleException {
        service.i(target, tag, msg)
    }

    fun w(target: String, tag: String, msg: String?) = handleException {
        service.w(target, tag, msg)
    }

    fun e(target: String, tag: String, msg: String?) = handleException {
        service.e(target, tag, msg)
    }

    /**
     * Only rejects calls made before init; exceptions thrown by the action propagate to the
     * caller.
     */
    private fun handleException(action: () -> Unit) {
        if (!isInit) {
            Log.e("[ZMAS_FILE_LOG]", "The logging component has not been initialized")
            return
        }
        action.invoke()
    }

    /**
     * Runs only when initialized; the flag is cleared first, so calls after release are dropped
     * until init runs again.
     */
    fun release() = handleException {
        // update status for is init
        isInit = false
        // release
        service.release()
    }
}
