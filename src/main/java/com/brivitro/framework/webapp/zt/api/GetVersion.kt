/*
 * Answers with a VersionResult built only from the host app's version name, read through AppUtils.
 * The request is ignored and there is no failure path.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.response.VersionResult
import com.brivitro.framework.zmas.window.api.util.AppUtils

/**
 * 容器版本 → {version: 应用版本名称, sdk_version}
 */
class GetVersion : JSBridgeHandler<Any?, VersionResult>() {

    override fun onHandler(context: Context, request: Any?, callback: JsBridgeCallback<VersionResult>) {
        callback.onSuccess(VersionResult(AppUtils.getVersionName(context)))
    }

    override fun getName(): String {
        return "getVersion"
    }

}
