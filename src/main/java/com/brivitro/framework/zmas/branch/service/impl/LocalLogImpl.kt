/*
 * Sends each level call to LogUtils with its target and tag, once init has set LogUtils' console
 * switch, retention days and directory from a LogConfig. uploadLocalLog runs on
 * ZMASFileLogHelper's coroutine scope, collects the pending files, uploads them and retries the
 * failed ones once. The uploading flag stops a new upload from starting while one is marked as
 * running.
 */
package com.brivitro.framework.zmas.branch.service.impl

import android.app.Application

import com.brivitro.framework.zmas.branch.ZMASFileLogHelper
import com.brivitro.framework.zmas.branch.common.LogConfig
import com.brivitro.framework.zmas.branch.common.ZMASLogPath
import com.brivitro.framework.zmas.branch.log.LogUtils
import com.brivitro.framework.zmas.branch.manager.ZMASFileLogUploadHelper
import com.brivitro.framework.zmas.branch.service.ILogBaseService

import java.io.File

import kotlinx.coroutines.launch

class LocalLogImpl : ILogBaseService {
    /**
     * Set to true inside the coroutine and cleared when it finishes. setUploadingStatus can also
     * change it from outside.
     */
    private var uploading = false
    private var config: LogConfig? = null
    override fun setUploadingStatus(uploading: Boolean) {
        this.uploading = uploading
    }

    override fun uploadLocalLog() {
        if (uploading) {
            return
        }
        ZMASFileLogHelper.instance.coroutineScope.launch {
            uploading = true
            //获取本地需要上传的日志
            val paths = LogUtils.getWaitUploadPaths(ZMASFileLogHelper.instance.config.maxDaysOfUpload)
            //上传日志
            val result = ZMASFileLogUploadHelper.uploadLog(paths)

            //把上传失败的日志重新上传
            if (paths.size != result.size) {
                // The result holds zip paths, so a file is retried when its getZipFullPath is
                // missing from that list. The retry's own result is not checked.
                paths.filter { file -> !result.any { path -> path == file.getZipFullPath() } }.let {
                    ZMASFileLogUploadHelper.uploadLog(it)
                }
            }

            uploading = false
        }
    }

    override fun init(application: Application, config: LogConfig) {
        this.config = config
        LogUtils.init()
        LogUtils.getLogConfig().apply {
            // Console output is on only when both consoleSwitch and debug are true.
            consoleSwitch = config.consoleSwitch && config.debug
            saveDays = config.saveDays
            isPrintDeviceInfo = true
            // A null or empty fileDir falls back to the "fileLog" save path. If that path is also
            // null, dir is set to null.
            dir = (if (config.fileDir.isNullOrEmpty()) ZMASLogPath.getLogSavePath("fileLog") else config.fileDir)?.run {
                File(this)
            }
        }
    }

    override fun v(target: String, tag: String, msg: String?) {
        LogUtils.vTag(target, tag, msg)
    }

    override fun d(target: String, tag: String, msg: String?) {
        LogUtils.dTag(target, tag, msg)
    }

    override fun i(target: String, tag: String, msg: String?) {
        LogUtils.iTag(target, tag, msg)
    }

    override fun w(target: String, tag: String, msg: String?) {
        LogUtils.wTag(target, tag, msg)
    }

    override fun e(target: String, tag: String, msg: String?) {
        LogUtils.eTag(target, tag, msg)
    }

    override fun logTag(): String {
        return "log_local"
    }

    override fun release() {

    }
}
