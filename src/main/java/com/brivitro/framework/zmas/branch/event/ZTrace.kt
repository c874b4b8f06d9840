/*
 * Public facade for page, event, source, startup and app-lifecycle tracing. Every method passes
 * its arguments unchanged to ZTraceHelper.
 */
package com.brivitro.framework.zmas.branch.event

import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceEnterParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceLeaveParams

object ZTrace {

    fun enterPage(parmas: ZMASEventTraceEnterParams) {
        // Page entry and exit take distinct parameter types, ZMASEventTraceEnterParams and
        // ZMASEventTraceLeaveParams.
        ZTraceHelper.enterPage(parmas)
    }

    fun leavePage(parmas: ZMASEventTraceLeaveParams) {
        ZTraceHelper.leavePage(parmas)
    }


    /**
     * 触发事件
     */
    fun event(
        name: String?,
        metricsValue: Long = 0,
        scenesCode: String?,
        properties: HashMap<String, Any>?
    ) {
        // metricsValue defaults to 0, but scenesCode after it has no default. Callers who leave
        // metricsValue out must therefore name the later arguments.
        ZTraceHelper.event(
            name,
            metricsValue,
            scenesCode,
            properties
        )
    }

    /**
     * 触发事件
     */
    fun event(
        name: String?,
        metricsValue: Long = 0,
        scenesCode: String,
        source: String?,
        traceId: String?,
        properties: HashMap<String, Any>?
    ) {
        // Unlike the four-argument overload, scenesCode must be non-null here, and source and
        // traceId are also passed along.
        ZTraceHelper.event(
            name,
            metricsValue,
            scenesCode,
            source,
            traceId,
            properties
        )
    }

    /**
     * 更新页面浏览
     */
    fun updateTracePage(
        scenesCode: String?,
        name: String?,
        args: HashMap<String, Any>?
    ) {
        ZTraceHelper.updateTracePage(scenesCode, name, args)
    }

    /**
     * 更新全局 source
     */
    fun updateSource(source: String?) {
        ZTraceHelper.updateSource(source)
    }

    /**
     * 启动耗时
     */
    fun startup(timeInterval: Long) {
        // timeInterval is passed on as given, with no check on its sign.
        ZTraceHelper.startup(timeInterval)
    }

    /**
     * 进入app
     */
    fun enterApp() {
        ZTraceHelper.enterApp()
    }

    /**
     * 离开app
     */
    fun leaveApp() {
        ZTraceHelper.leaveApp()
    }

}
