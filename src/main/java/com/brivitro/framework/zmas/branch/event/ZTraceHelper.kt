/*
 * Records tracking events to a local log and uploads the saved log files through a replaceable
 * network adapter. init sets up the log helper and activity lifecycle tracking, and login stores
 * the user params and enables the checkLogined gate. Events and uploads pass that gate only once
 * both init and login have run. Events are formatted by the event adapter and written under the
 * "event" tag. Uploads run on an IO coroutine scope guarded by the volatile uploading flag; after
 * the current file uploads successfully, the other saved log files are sent too.
 */
package com.brivitro.framework.zmas.branch.event

import android.app.Application

import com.brivitro.framework.zmas.branch.ZMASLogTaskManager
import com.brivitro.framework.zmas.branch.event.adapter.ZMASEventAdapter
import com.brivitro.framework.zmas.branch.event.adapter.ZMASEventDefaultAdapter
import com.brivitro.framework.zmas.branch.event.adapter.ZMASEventDefaultNetWorkAdapter
import com.brivitro.framework.zmas.branch.event.adapter.ZMASEventNetWorkAdapter
import com.brivitro.framework.zmas.branch.event.base.ZMASEventLogConfig
import com.brivitro.framework.zmas.branch.event.base.ZMASEventLogHelper
import com.brivitro.framework.zmas.branch.event.base.ZMASEventLogUtils
import com.brivitro.framework.zmas.branch.event.data.ZMASEventMo
import com.brivitro.framework.zmas.branch.event.data.ZMASEventParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceEnterParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceLeaveParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTracePageParams
import com.brivitro.framework.zmas.branch.event.impl.ZMASEventSdkAdapterImpl
import com.brivitro.framework.zmas.branch.event.manager.ZMASEventLifecycleManager
import com.brivitro.framework.zmas.branch.event.manager.ZMASEventPageManager
import com.brivitro.framework.zmas.branch.event.utils.ZMASEventUtil
import com.brivitro.framework.zmas.cat.CatManager

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ZTraceHelper {

    /**
     * Set only as the last step of init, so checkLogined turns everything away until the log
     * helper and lifecycle tracking are configured.
     */
    private var isInit = false
    @Volatile
    private var isLogined = false
    @Volatile
    private var uploading = false
    /**
     * Refreshed on every isUploading check, not when an upload starts, so the 10-second window
     * counts from the most recent check.
     */
    @Volatile
    private var lastUploadTime = 0L

    /**
     * 保存的公共用户信息
     */
    internal var params: ZMASEventParams? = null

    /**
     * 页面轨迹管理
     */
    internal val pageManager by lazy {
        ZMASEventPageManager()
    }

    /**
     * 公共配置
     */
    internal var config: ZMASEventConfig? = null

    /**
     * 公共数据的处理，公共字段的拼接
     */
    internal var eventAdapter: ZMASEventAdapter = ZMASEventDefaultAdapter()

    /**
     * 网络请求处理接口
     */
    private var netWorkAdapter: ZMASEventNetWorkAdapter = ZMASEventDefaultNetWorkAdapter()

    private val lifecycleManager by lazy {
        ZMASEventLifecycleManager()
    }

    // 上传出错时重置上传状态
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        uploading = false
        // SupervisorJob keeps the scope alive after a failed upload, so a later uploadLog can
        // still launch on it.
        e.printStackTrace()
    })

    internal val path: String?
        get() {
            // Null while logged out; otherwise the lifecycle manager's current activity simple
            // name.
            return if (!isLogined) {
                null
            } else {
                lifecycleManager.getCurrentActSimpleName()
            }
        }

    // 超时时间
    val pageExceTime: Int
        get() = eventAdapter.pageExceTime()

    /**
     * The event adapter is read here to decide on an early upload, so setAdapter for it must come
     * before init for its choice to apply.
     */
    fun init(application: Application, config: ZMASEventConfig): ZTraceHelper {
        this.config = config
        ZMASEventLogHelper.instance
            .init(application, ZMASEventLogConfig(config.debug).also {
                it.childDir = config.childDir
                it.saveDays = config.saveDays
                it.consoleSwitch = config.consoleSwitch
            })
        ZMASEventLogHelper.instance.setAdapter(ZMASEventSdkAdapterImpl())
        lifecycleManager.registerActLifecycle(application)
        // An upload starts at init only when the adapter does not tie uploads to the foreground
        // and startUpload returns true.
        if (!eventAdapter.foregroundUpload() && eventAdapter.startUpload()) {
            uploadLog()
        }
        isInit = true
        return this
    }

    fun setAdapter(adapter: ZMASEventAdapter): ZTraceHelper {
        eventAdapter = adapter
        return this
    }

    fun setAdapter(adapter: ZMASEventNetWorkAdapter): ZTraceHelper {
        netWorkAdapter = adapter
        return this
    }

    /**
     * 上传日志内容
     */
    fun uploadLog() {
        // Queued on the task manager; the login check and busy check happen when the task runs,
        // not when uploadLog is called.
        ZMASLogTaskManager.addRunnable {
            checkLogined {
                if (isUploading()) {
                    ZMASEventUtil.logE("current log status is uploading")
                } else {
                    uploadFile()
                }
            }
        }
    }

    private fun isUploading(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: if the flag is set and the last check was 4 s ago, this reports busy; at 12 s
        // the flag is treated as stale and a new upload is allowed.
        val uploading = uploading && currentTime - lastUploadTime < 10 * 1000
        lastUploadTime = currentTime
        return uploading
    }

    private fun uploadFile() {
        coroutineScope.launch {
            uploading = true
            // If an upload copy already exists, it is sent as it is and the current log is not
            // moved.
            val fileName = ZMASEventLogUtils.getLocalLogFullName()
            val file = File(ZMASEventLogUtils.getUploadFilePath(fileName))
            if (!file.exists()) {
                val srcFile = File(fileName)
                if (srcFile.exists()) {
                    if (srcFile.renameTo(file)) {
                        srcFile.delete()
                    }
                } else {
                    // Clearing the flag here means the next uploadLog is not reported as busy.
                    uploading = false
                    ZMASEventUtil.logI("no files to upload")
                    return@launch
                }
            }

            // The flag is cleared whether or not the upload succeeds. On success the uploaded file
            // is deleted and the other saved logs follow, with the current log name and the upload
            // path passed along.
            netWorkAdapter.uploadFile("", file) { success ->
                uploading = false
                ZMASEventUtil.logI("uploadLog current fileName = ${file.name}, success = $success")
                if (success && file.exists()) {
                    file.delete()
                    uploadLastSaveLog(arrayListOf(fileName, file.absolutePath))
                }
            }
        }
    }

    /**
     * Each file is sent on its own without touching the uploading flag, and each one is deleted
     * only after its own successful upload.
     */
    private fun uploadLastSaveLog(abort: MutableList<String>) {
        val files = ZMASEventLogUtils.getLogFiles(abort)
        for (file in files) {
            netWorkAdapter.uploadFile("", file) { success ->
                ZMASEventUtil.logI("uploadLastSaveLog current fileName = ${file.name}, success = $success")
                if (success && file.exists()) {
                    file.delete()
                }
            }
        }
    }

    fun login(params: ZMASEventParams) {
        ZTraceHelper.params = params
        // Params are stored and the userId is passed to the log helper before isLogined turns
        // true, so both are in place once events are accepted.
        ZMASEventLogHelper.instance.appendLogDir(params.userId)
        isLogined = true
    }

    fun logout() {
        // Only closes the gate; the stored params and the log directory are left unchanged.
        isLogined = false
    }

    /**
     * 页面进入，仅当前Activity不能覆盖所有场景时使用，其他场景请使用更新方法
     */
    fun enterPage(parmas: ZMASEventTraceEnterParams) {
        pageManager.enterPage(parmas)
    }

    /**
     * 页面离开的触发
     */
    fun leavePage(parmas: ZMASEventTraceLeaveParams) {
        pageManager.leavePage(parmas)
    }

    /**
     * 点击事件触发
     */
    fun event(name: String?, metricsValue: Long = 0, scenesCode: String?, properties: HashMap<String, Any>?) {
        // Both event overloads record type "event"; metricsValue defaults to 0 when it is not
        // passed.
        custom(ZMASEventMo("event", scenesCode, name, metricsValue).also {
            it.properties = properties
        })
    }

    /**
     * 活动事件触发
     */
    fun event(
        name: String?,
        metricsValue: Long = 0,
        scenesCode: String,
        source: String?,
        traceId: String?,
        properties: HashMap<String, Any>?
    ) {
        custom(ZMASEventMo("event", scenesCode, name, metricsValue).also {
            it.source = source
            it.traceId = traceId
            it.properties = properties
        })
    }

    /**
     * 动态更新页面所需数据
     */
    fun updateTracePage(
        scenesCode: String?,
        name: String?, args: HashMap<String, Any>?
    ) {
        pageManager.updateTracePage(ZMASEventTracePageParams().also {
            it.name = name
            it.scenesCode = scenesCode
            it.args = args
        })
    }

    fun updateSource(source: String?) {
        pageManager.source = source
    }

    /**
     * 开机事件记录
     */
    fun startup(timeInterval: Long) {
        custom(ZMASEventMo("startup", null, "Startup", timeInterval).also {
            // Falls back to the page manager's source when the event carries none.
            if (it.source.isNullOrEmpty()) it.source = pageManager.source
        })
    }

    fun enterApp() {
        CatManager.getInstance().appEnter()
    }

    fun leaveApp() {
        CatManager.getInstance().appExit()
    }

    /**
     * 自定义触发器
     */
    fun custom(data: ZMASEventMo) = checkLogined {
        // Dropped with an error log unless init and login have both run; any exception from
        // formatting or writing is caught in checkLogined.
        ZMASEventLogHelper.instance
            .d("event", eventAdapter.formatEvent(data))
    }

    /**
     * 批量事件
     */
    internal fun custom(data: MutableList<ZMASEventMo>) = checkLogined {
        ZMASEventLogHelper.instance
            .d("event", eventAdapter.formatEvent(data))
    }

    private fun checkLogined(action: () -> Unit) {
        // The else branch logs the same "not initialized" message whether init or login is the
        // missing step.
        if (isInit && isLogined) {
            try {
                action()
            } catch (e: Exception) {
                ZMASEventUtil.logE("ZMASEventHelper handleException -> ${e.message}")
            }
        } else {
            ZMASEventUtil.logE("ZMASEventHelper has not been initialized")
        }
    }

}
