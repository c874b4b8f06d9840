/*
 * Exposes page-stack operations to window requests. Each method reads an id and options from the
 * JSONObject params and delegates to the ZMASNavigationManager singleton. Replies go through the
 * callback: null for register and pop, a count for query, and a result flag or error code 406 for
 * remove.
 */
package com.brivitro.framework.zmas.window.api

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.api.navigation.ZMASNavigationManager
import com.brivitro.framework.zmas.window.data.ZMASError
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

class ZMASUIPage {
    fun registerPage(request: ZMASWindowRequest<JSONObject>, callBack: ZMASWindowApiCallBack<Any>) {
        val id = request.params.getString("id")
        (request.context as? Activity)?.let {
            ZMASNavigationManager.getInstance().registerPage(it, id)
        }
        callBack.onCall(null)
    }

    fun queryPage(request: ZMASWindowRequest<JSONObject>, callBack: ZMASWindowApiCallBack<JSONObject>) {
        val id = request.params.getString("id")
        // The manager's answer is returned under the key count.
        val pages = ZMASNavigationManager.getInstance().queryPage(id)
        callBack.onCall(JSONObject().apply {
            put("count", pages)
        })
    }

    fun removePage(request: ZMASWindowRequest<JSONObject>, callBack: ZMASWindowApiCallBack<JSONObject>) {
        val id = request.params.getString("id")
        val range = request.params.getJSONObject("range")
        // A missing range object gives reverse false, offset 0 and count 0.
        val reverse = range?.getBooleanValue("reverse") ?: false
        val offset = range?.getIntValue("offset") ?: 0
        val count = range?.getIntValue("count") ?: 0
        val result = ZMASNavigationManager.getInstance().removePage(id, reverse, offset, count)
        if (result) {
            callBack.onCall(JSONObject().apply {
                put("result", true)
            })
        } else {
            // A false result from the manager is reported as error code 406 rather than as a false
            // flag.
            callBack.onError(ZMASError().code("406"))
        }
    }

    fun popToPage(request: ZMASWindowRequest<JSONObject>, callBack: ZMASWindowApiCallBack<JSONObject>) {
        val id = request.params.getString("id")
        // A missing contain key reads as false.
        val contain = request.params.getBooleanValue("contain")
        ZMASNavigationManager.getInstance().popToPage(id, contain)
        callBack.onCall(null)
    }
}
