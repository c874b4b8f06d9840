/*
 * Contract for a photo provider: show takes a window request carrying a ZMASPhotoBean and delivers
 * its ZMASPhotoResult through the callback rather than as a return value.
 */
package com.brivitro.framework.zmas.window.api.manager

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.api.request.ZMASPhotoBean
import com.brivitro.framework.zmas.window.api.response.ZMASPhotoResult
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

interface ZMASWindowApiPhotoAdapter {

    /**
     * 可用性：显示
     */
    fun enableShow(): Boolean {
        // Defaults to true when an implementation does not override it.
        return true
    }

    /**
     * 显示
     * @param request 窗体请求体
     * @param apiCallback 窗体回调
     */
    fun show(
        request: ZMASWindowRequest<ZMASPhotoBean>,
        apiCallback: ZMASWindowApiCallBack<ZMASPhotoResult>
    )
}
