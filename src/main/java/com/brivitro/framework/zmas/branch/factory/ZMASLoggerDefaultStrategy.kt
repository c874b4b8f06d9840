/*
 * Logger strategy that sends each message two ways: as a timestamped LogTask queued on
 * CatTaskManager, and as one formatted line written through FileLogManager. log calls cat and then
 * file, and each path checks its own enable flag on ZMASManager. When a flag is off, that path
 * only reports an error and drops the message, so one path can run while the other is skipped.
 */
package com.brivitro.framework.zmas.branch.factory

import com.brivitro.framework.zmas.R
import com.brivitro.framework.zmas.app.ApplicationManager
import com.brivitro.framework.zmas.base.util.AppUtil
import com.brivitro.framework.zmas.base.util.DeviceUtil
import com.brivitro.framework.zmas.base.util.TimeUtils
import com.brivitro.framework.zmas.cat.task.CatTaskManager
import com.brivitro.framework.zmas.cat.task.LogTask
import com.brivitro.framework.zmas.log.LogLevel
import com.brivitro.framework.zmas.log.LogPagePathManager
import com.brivitro.framework.zmas.logger.FileLogManager
import com.brivitro.framework.zmas.manager.ZMASManager

class ZMASLoggerDefaultStrategy : ZMASLoggerStrategy {
    override fun log(message: String?, moduleId: String?, type: String?, level: Int) {
        cat(message, moduleId, type, level)
        file(message, moduleId, type, level)
    }

    override fun cat(message: String?, moduleId: String?, type: String?, level: Int) {
        if (!ZMASManager.getInstance().isEnableCatLog) {
            ZMASManager.logger.error(TAG, "CatLogger enable is false")
            return
        }
        CatTaskManager.getInstance().addTask(
            LogTask(moduleId, type, level, message, System.currentTimeMillis())
        )
    }

    override fun file(message: String?, moduleId: String?, type: String?, level: Int) {
        if (!ZMASManager.getInstance().isEnableFileLog) {
            ZMASManager.logger.error(TAG, "FileLogger enable is false")
            return
        }
        // The line fills a string resource template with the current time as yyyy-MM-dd HH:mm:ss,
        // the module id or ? when null, the type, the level name from LogLevel.Value, the app
        // version, the system version, the top page path and the message or an empty string.
        val logData = ApplicationManager.getInstance().getString(
            R.string.zmas_sdk_log_file_message_format,
            TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
            if (moduleId == null) "?" else moduleId,
            type,
            LogLevel.Value.get(level),
            AppUtil.getVersion(),
            DeviceUtil.getSystemVersion(),
            LogPagePathManager.getInstance().top,
            message ?: ""
        )
        FileLogManager.getInstance().write(logData)
    }

    companion object {
        private const val TAG = "[ZMAS_Logger]"
    }
}
