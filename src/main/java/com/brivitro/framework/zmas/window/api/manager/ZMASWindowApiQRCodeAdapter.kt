/*
 * Contract for a QR code provider with a single create operation. The request carries a
 * ZMASQRCodeBean.CreateItem, and the result comes back as ZMASQRCodeResult.Create through the
 * callback.
 */
package com.brivitro.framework.zmas.window.api.manager

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.api.request.ZMASQRCodeBean
import com.brivitro.framework.zmas.window.api.response.ZMASQRCodeResult
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

interface ZMASWindowApiQRCodeAdapter {

    /**
     * 可用性：创建
     */
    fun enableCreate(): Boolean {
        // Returns true for implementations that do not override it.
        return true
    }

    /**
     * 创建
     * @param request 窗体请求体
     * @param apiCallback 窗体回调
     */
    fun create(
        request: ZMASWindowRequest<ZMASQRCodeBean.CreateItem>,
        apiCallback: ZMASWindowApiCallBack<ZMASQRCodeResult.Create>
    )
}
