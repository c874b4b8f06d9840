/*
 * Deprecated logging facade whose d and e forward unchanged to ZRNLog.
 */
package com.brivitro.framework.zrn

import kotlin.jvm.JvmStatic

@Deprecated("请使用ZRNLog代替")
object LRNLog {

    @JvmField
    var debug = false

    @JvmStatic
    fun d(msg: String) {
        ZRNLog.d(msg)
    }

    @JvmStatic
    fun e(msg: String) {
        ZRNLog.e(msg)
    }

}
