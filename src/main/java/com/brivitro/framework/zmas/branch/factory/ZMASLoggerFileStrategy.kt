/*
 * Logger strategy that queues each message as a LogTask on CatTaskManager and writes it through
 * ZMASFileLogHelper under the zmas-log tag. The module id and type are joined by a space to form
 * the header, so a null module id shows up as the text null.
 */
package com.brivitro.framework.zmas.branch.factory

import com.brivitro.framework.zmas.branch.ZMASFileLogHelper
import com.brivitro.framework.zmas.cat.task.CatTaskManager
import com.brivitro.framework.zmas.cat.task.LogTask
import com.brivitro.framework.zmas.manager.ZMASManager

class ZMASLoggerFileStrategy : ZMASLoggerStrategy {
    override fun log(message: String?, moduleId: String?, type: String?, level: Int) {
        cat(message, moduleId, type, level)
        // Level 0 goes to d, 1 to w and 2 to e; any other level, such as -1 or 5, falls back to d.
        when (level) {
            0 -> {
                ZMASFileLogHelper.instance.d("zmas-log", "$moduleId $type", message)
            }

            1 -> {
                ZMASFileLogHelper.instance.w("zmas-log", "$moduleId $type", message)
            }

            2 -> {
                ZMASFileLogHelper.instance.e("zmas-log", "$moduleId $type", message)
            }

            else -> {
                ZMASFileLogHelper.instance.d("zmas-log", "$moduleId $type", message)
            }
        }
    }

    override fun cat(message: String?, moduleId: String?, type: String?, level: Int) {
        // When cat logging is disabled, the message is only reported as an error and is not
        // queued; the helper write in log still runs.
        if (!ZMASManager.getInstance().isEnableCatLog) {
            ZMASManager.logger.error(TAG, "CatLogger enable is false")
            return
        }
        CatTaskManager.getInstance().addTask(
            LogTask(moduleId, type, level, message, System.currentTimeMillis())
        )
    }

    override fun file(message: String?, moduleId: String?, type: String?, level: Int) {

    }

    companion object {
        private const val TAG = "[ZMAS_Logger]"
    }
}
