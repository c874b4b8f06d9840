/*
 * Deprecated container that only nests two deprecated listener interfaces: BundlePreloadListener,
 * which just extends ZRNBundlePreloadListener, and LogEventListener.
 */
package com.brivitro.framework.zrn.cache

import com.brivitro.framework.zrn.interfaces.ZRNBundlePreloadListener

@Deprecated(message = "已过时，后续版本会移除该类")
interface RN {

    // bundle 包预加载结果回调
    @Deprecated(message = "请使用ZRNBundlePreloadListener代替，后续版本会移除该接口类")
    interface BundlePreloadListener : ZRNBundlePreloadListener
    // RN 日志回调
    @Deprecated(message = "不再推荐使用，后续版本会移除该接口类。")
    interface LogEventListener {
        fun onLogEvent(msg: String?)
    }
}
