/*
 * Measures how long pages stay open and reports each stay as a "page" event through
 * ZTraceHelper.custom. Activity pages enter pageDuration from intent extras and are all reported,
 * then cleared, by autoLeavePage. Manual pages live in manualPageDuration and are reported one by
 * one by leavePage. updateTracePage attaches overrides to the latest auto page's class name, and
 * these replace that page's name, scenes code and args at report time.
 */
package com.brivitro.framework.zmas.branch.event.manager

import android.app.Activity
import android.text.TextUtils
import com.brivitro.framework.zmas.branch.event.ZTraceHelper
import com.brivitro.framework.zmas.branch.event.data.ZMASEventMo
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceEnterParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceLeaveParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTracePageParams
import com.brivitro.framework.zmas.branch.event.utils.ZMASEventUtil
import java.net.URLDecoder
import java.util.Collections

class ZMASEventPageManager {

    /**
     * 页面信息，包括：埋点进入时间、页面编码、页面名称、来源等
     *
     */
    private var pageDuration: MutableMap<String, ZMASEventTracePageParams> =
        Collections.synchronizedMap(LinkedHashMap())

    /**
     * Manually entered pages by key; leavePage removes each entry whether or not it is reported.
     */
    private var manualPageDuration = LinkedHashMap<String, ZMASEventTracePageParams>()

    /**
     * Overrides keyed by simpleClassName and read by autoLeavePage; leaving pages does not clear
     * them, only removeUpdateTracePage or a later override for the same class does.
     */
    private var updatePageDuration = LinkedHashMap<String, ZMASEventTracePageParams>()

    /**
     * One-shot fallback source: autoEnterPage uses it when the intent has no ztrace_source, then
     * resets it to null.
     */
    var source: String? = null

    fun updateTracePage(params: ZMASEventTracePageParams) {
        if (TextUtils.isEmpty(params.key)) {
            return
        }
        // With no auto page to attach to, the params are tracked as a page of their own, replacing
        // any entry with the same key.
        if (pageDuration.isEmpty()) {
            enterPage(params, true)
            return
        }
        // Keeps the last entry in iteration order that has a class name.
        var parentParams: ZMASEventTracePageParams? = null
        pageDuration.forEach {
            if (it.value.simpleClassName != null) {
                parentParams = it.value
            }
        }
        val simpleClassName = parentParams?.simpleClassName
        if (simpleClassName == null) {
            enterPage(params, true)
            return
        }
        params.simpleClassName = simpleClassName
        updatePageDuration[simpleClassName] = params
    }

    fun removeUpdateTracePage(simpleClassName: String?) {
        if (simpleClassName == null) {
            return
        }
        val iterator: MutableIterator<Map.Entry<String, ZMASEventTracePageParams>> =
            updatePageDuration.entries.iterator()
        while (iterator.hasNext()) {
            val next: Map.Entry<String, ZMASEventTracePageParams> = iterator.next()
            val value: ZMASEventTracePageParams = next.value
            // Entries with a null class name are dropped on every call as well.
            if (value.simpleClassName == simpleClassName || value.simpleClassName == null) {
                iterator.remove()
            }
        }
    }

    /**
     * 根据Activity的Intent自动进入页面、计算停留时长
     *
     */
    fun autoEnterPage(activity: Activity) {
        try {
            var title = activity.intent?.getStringExtra("ztrace_title")
            title = if (title != null) URLDecoder.decode(title, "UTF-8") else null
            if (!TextUtils.isEmpty(title)) {
                val params = ZMASEventTracePageParams()
                params.name = title

                var zScenes: String? =
                    activity.intent?.getStringExtra("ztrace_scenes")
                zScenes = if (zScenes != null) URLDecoder.decode(zScenes, "UTF-8") else null
                if (zScenes != null && zScenes.isNotEmpty()) {
                    params.scenesCode = zScenes
                }
                var zSource: String? = activity.intent?.getStringExtra("ztrace_source")
                zSource = if (zSource != null) URLDecoder.decode(zSource, "UTF-8") else null
                // Falls back only when the extra is absent; an empty extra stays an empty source.
                if (zSource == null) {
                    zSource = source
                }
                params.source = zSource
                source = null
                val paramsJsonStr: String? =
                    activity.intent?.getStringExtra("ztrace_args")
                params.args = ZMASEventUtil.jsonToHashMap(paramsJsonStr)
                params.simpleClassName = activity.javaClass.simpleName
                // Not forced, so an existing entry for this key keeps its enter time and can only
                // gain a source.
                enterPage(params, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自动离开页面、发送Tracking
     *
     */
    fun autoLeavePage() {
        try {
            pageDuration.forEach {
                val value = it.value
                if (value.enterTime > 0L) {
                    val duration = System.currentTimeMillis() - value.enterTime
                    // Skips clock jumps and stays at or beyond pageExceTime; e.g. entered at 1000
                    // and leaving at 6000 gives 5000 ms, reported only if pageExceTime is above
                    // 5000.
                    if (duration <= 0 || duration >= ZTraceHelper.pageExceTime) {
                        return@forEach
                    }
                    val params = updatePageDuration[value.simpleClassName]
                    // Non-null override values win field by field; source always comes from the
                    // page entry.
                    val scenesCode = params?.scenesCode ?: value.scenesCode
                    val name = params?.name ?: value.name
                    val mo = ZMASEventMo(
                        "page", scenesCode, name, duration
                    )
                    mo.source = value.source
                    mo.properties = params?.args ?: value.args
                    ZTraceHelper.custom(mo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Drops every auto entry, skipped ones too and after an exception, so each entry
            // yields at most one report.
            pageDuration.clear()
        }
    }

    /**
     * 页面进入，进行相关页面数据初始化和参数更新
     */
    private fun enterPage(parmas: ZMASEventTracePageParams, isForce: Boolean) {
        if (TextUtils.isEmpty(parmas.key)) {
            return
        }
        // Manual tracking of the same key takes precedence over auto entry.
        if (manualPageDuration[parmas.key] != null) {
            return
        }
        if (!isForce && pageDuration[parmas.key] != null) {
            syncSource(parmas)
            return
        }
        // A preset enter time is kept, so forcing an object that already has one does not restart
        // its timing.
        if (parmas.enterTime < 1) {
            parmas.enterTime = System.currentTimeMillis()
        }
        pageDuration[parmas.key!!] = parmas
    }

    private fun syncSource(parmas: ZMASEventTracePageParams) {
        if (parmas.source != null && parmas.source!!.isNotEmpty() && !TextUtils.isEmpty(parmas.key)) {
            val pageParams = pageDuration[parmas.key]
            if (pageParams?.source == null || pageParams.source!!.isEmpty()) {
                pageDuration[parmas.key]?.source = parmas.source
            }
        }
    }

    fun enterPage(parmas: ZMASEventTraceEnterParams) {
        val key = parmas.getKey() ?: return
        // Dropping the auto entry stops autoLeavePage from also reporting this page.
        if (pageDuration.containsKey(key)) {
            pageDuration.remove(key)
        }
        val pageParams = parmas.copy2TracePageParams()
        pageParams.enterTime = System.currentTimeMillis()
        manualPageDuration[key] = pageParams
    }

    fun leavePage(params: ZMASEventTraceLeaveParams) {
        if (TextUtils.isEmpty(params.key)) {
            return
        }
        val key = params.key
        if (manualPageDuration.containsKey(key)) {
            val startParams = manualPageDuration[params.key]
            val enterTime = startParams?.enterTime ?: 0
            if (enterTime < 1) {
                manualPageDuration.remove(params.key)
                return
            } else {
                val duration = System.currentTimeMillis() - startParams!!.enterTime
                if (duration > 0 && duration < ZTraceHelper.pageExceTime) {
                    // Only the enter time comes from the stored entry; name, scenes code, source
                    // and args come from the leave params. E.g. entered at 2000 and left at 3500
                    // reports 1500 ms if pageExceTime exceeds it.
                    val mo = ZMASEventMo(
                        "page", params.scenesCode, params.name, duration
                    )
                    mo.source = params.source
                    mo.properties = params.args
                    ZTraceHelper.custom(mo)
                }
                manualPageDuration.remove(params.key)
            }
        }
    }
}
