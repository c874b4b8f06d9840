/*
 * Posts and cancels runnables on one work queue named webapp-white-thread, created once when this
 * object first loads.
 */
package com.brivitro.framework.webapp

import com.brivitro.framework.tools.WorkQueueUtil

/**
 * 校验白名单线程管理
 */

object CheckWhiteManager {

    private val mWorkQueueUtil = WorkQueueUtil.create("webapp-white-thread")

    fun post(runnable: Runnable) {
        mWorkQueueUtil.post(runnable)
    }

    fun remove(runnable: Runnable) {
        mWorkQueueUtil.remove(runnable)
    }
}
