/*
 * Bridges window requests to ZTrace for custom events and for page enter, leave and update
 * tracking. Each method returns without calling the callback when the request or its params is
 * null. Otherwise it forwards the params to ZTrace and then answers with an empty JSONObject.
 */
package com.brivitro.framework.zmas.window.api

import com.alibaba.fastjson.JSONObject
import com.brivitro.framework.zmas.branch.event.ZTrace
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceEnterParams
import com.brivitro.framework.zmas.branch.event.data.ZMASEventTraceLeaveParams
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

class ZMASTrace {
    class ZBoxTraceParams {
        var name: String? = null
        var value: Long = 0
        var scenesCode: String? = null
        var args: HashMap<String, Any>? = null
    }

    fun event(windowRequest: ZMASWindowRequest<ZBoxTraceParams>?, apiCallBack: ZMASWindowApiCallBack<Any>) {
        // The callback is never invoked on this early return, so the caller gets no reply.
        windowRequest?.params ?: return

        // value falls back to 0 and scenesCode to an empty string, while name and args pass
        // through unchanged, possibly null.
        ZTrace.event(windowRequest.params?.name, windowRequest.params?.value ?: 0, windowRequest.params?.scenesCode ?: "", null, null, windowRequest.params?.args)
        apiCallBack.onCall(JSONObject())
    }

    // 进入页面
    fun enterPage(windowRequest: ZMASWindowRequest<ZMASEventTraceEnterParams>?, apiCallBack: ZMASWindowApiCallBack<Any>) {
        windowRequest?.params ?: return

        // The null-params case has already returned above, which is what the !! relies on.
        ZTrace.enterPage(windowRequest.params!!)
        apiCallBack.onCall(JSONObject())
    }

    // 离开页面
    fun leavePage(windowRequest: ZMASWindowRequest<ZMASEventTraceLeaveParams>?, apiCallBack: ZMASWindowApiCallBack<Any>) {
        windowRequest?.params ?: return

        ZTrace.leavePage(windowRequest.params!!)
        apiCallBack.onCall(JSONObject())
    }

    // 更新页面信息
    fun updateTracePage(windowRequest: ZMASWindowRequest<ZMASEventTraceLeaveParams>?, apiCallBack: ZMASWindowApiCallBack<Any>) {
        windowRequest?.params ?: return
        // Only scenesCode, name and args of the leave params are used for the update.
        ZTrace.updateTracePage(windowRequest.params?.scenesCode, windowRequest.params?.name, windowRequest.params?.args)
        apiCallBack.onCall(JSONObject())
    }
}
