/*
 * Contract for a loading-indicator provider with separate show and hidden operations. Both take
 * the same ZMASLoadingBean request and report through a callback typed Any, so neither defines a
 * specific result type.
 */
package com.brivitro.framework.zmas.window.api.manager

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.api.request.ZMASLoadingBean
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

interface ZMASWindowApiLoadingAdapter {

    /**
     * 可用性：显示
     */
    fun enableShow(): Boolean {
        // Implementations that do not override this report show as available.
        return true
    }

    /**
     * 可用性：隐藏
     */
    fun enableHidden(): Boolean {
        // Hiding has its own availability flag, separate from enableShow, so the two can be
        // overridden independently.
        return true
    }

    /**
     * 显示
     * @param request 窗体请求体
     * @param apiCallback 窗体回调
     */
    fun show(
        request: ZMASWindowRequest<ZMASLoadingBean>,
        apiCallback: ZMASWindowApiCallBack<Any>
    )

    /**
     * 隐藏
     * @param request 窗体请求体
     * @param apiCallback 窗体回调
     */
    fun hidden(
        request: ZMASWindowRequest<ZMASLoadingBean>,
        apiCallback: ZMASWindowApiCallBack<Any>
    )
}
