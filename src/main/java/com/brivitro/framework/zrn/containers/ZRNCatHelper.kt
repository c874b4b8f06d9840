/*
 * Reports RN page visits and runtime errors to ZMASCat. page collects load time, white-page and
 * failure flags, url and version into a map for ZMASCat.updateArgs, keyed by module name and
 * appKey. rnError collects message, stack trace, url, version and module name and sends them at
 * ErrorLevelEnum.ERROR. Null strings become "" so no map ever holds null.
 */
package com.brivitro.framework.zrn.containers

import android.app.Activity
import android.util.Log
import com.brivitro.framework.zmas.ZMASCat
import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog

/**
 * RN 页面埋点：页面加载情况和运行时错误，上报给 ZMASCat（模块 Id 为 appKey，页面名为 moduleName）
 */
object ZRNCatHelper {

    /**
     * 页面离开时上报加载耗时、白屏和失败原因
     */
    fun page(activity: Activity, url: String?, appKey: String?, version: String?, moduleName: String?,
             loadTime: Long, isWhite: Boolean, isFailure: Boolean, failureReason: String?) {
        ZRNLog.d("ZRNCatHelper page called appKey=$appKey moduleName=$moduleName loadTime=$loadTime")
        val args = HashMap<String, Any>()
        args["loadTime"] = loadTime
        args["type"] = "RN"
        args["isWhite"] = isWhite
        args["url"] = url ?: ""
        args["code"] = version ?: ""
        // A white page counts as a failure too.
        args["isFailure"] = isWhite || isFailure
        // With isWhite=true, isFailure=false and reason "timeout" this gives "timeout"; with both
        // flags false the reason is "" whatever was passed.
        args["failureReason"] = if (isWhite || isFailure) failureReason ?: "" else ""
        ZMASCat.updateArgs(activity, moduleName ?: "", appKey ?: "", args)
    }

    /**
     * 运行时错误上报，附带 ZRN.extraParamAdapter 提供的额外参数
     */
    fun rnError(loadUrl: String?, appKey: String?, version: String?, moduleName: String?, e: Exception) {
        ZRNLog.e("ZRNCatHelper rnError called appKey=$appKey moduleName=$moduleName error=${e.message}")
        val args = HashMap<String, Any>()
        // Extra params go in first, so the fixed keys below overwrite any of the same name.
        ZRN.extraParamAdapter?.errorExtraParam()?.let { args.putAll(it) }
        args["errorMsg"] = e.message ?: ""
        args["errorData"] = Log.getStackTraceString(e)
        args["url"] = loadUrl ?: ""
        args["code"] = version ?: ""
        args["moduleName"] = moduleName ?: ""
        // An exception without a message is reported by class name, e.g.
        // java.lang.NullPointerException.
        ZMASCat.rnError(appKey ?: "", e.message ?: e.javaClass.name, ErrorLevelEnum.ERROR, args)
    }
}
