/*
 * Deprecated tracker facade whose methods all forward to ZRNTracker, so listeners added here land
 * in ZRNTracker's shared list.
 */
package com.brivitro.framework.zrn

import com.brivitro.framework.zrn.interfaces.ZRNTrackedListener
import kotlin.jvm.JvmStatic

@Deprecated("请使用ZRNTracker代替，后续版本会移除该接口类")
object LegoReactTracker {

    /**
     * As a fun interface subtype of ZRNTrackedListener, it lets Kotlin callers pass a lambda.
     */
    @Deprecated("请使用ZRNTrackedListener代替")
    fun interface OnTrackedListener : ZRNTrackedListener

    @JvmStatic
    fun addListener(listener: OnTrackedListener) {
        ZRNTracker.addListener(listener)
    }

    fun removeListener(listener: OnTrackedListener) {
        ZRNTracker.removeListener(listener)
    }

    fun clearListeners() {
        ZRNTracker.clearListeners()
    }

    @JvmStatic
    fun onTracked(type: Int, map: Map<String, Any>?) {
        ZRNTracker.onTracked(type, map)
    }
}
