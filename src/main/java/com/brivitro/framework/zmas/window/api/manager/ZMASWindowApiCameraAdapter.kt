/*
 * Contract for a camera provider: call takes a window request with a JSON object payload and
 * delivers a ZMASCameraResult through the callback instead of a return value.
 */
package com.brivitro.framework.zmas.window.api.manager

import com.alibaba.fastjson.JSONObject
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.api.response.ZMASCameraResult
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

interface ZMASWindowApiCameraAdapter {

    /**
     * 可用性
     */
    fun enableCall(): Boolean {
        // Implementations that do not override this report the call as available.
        return true
    }

    /**
     * 照相
     * @param request 窗体请求体
     * @param apiCallback 窗体回调
     */
    fun call(
        request: ZMASWindowRequest<JSONObject>,
        apiCallback: ZMASWindowApiCallBack<ZMASCameraResult>
    )
}
