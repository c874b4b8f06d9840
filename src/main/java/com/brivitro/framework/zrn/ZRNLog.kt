/*
 * Writes to Logcat under TAG only when debug is on, but always forwards to ZRN.logAdapter when one
 * is set.
 */
package com.brivitro.framework.zrn

import android.util.Log
import kotlin.jvm.JvmStatic

object ZRNLog {

    var TAG = "lego-zrn"

    @JvmStatic
    var debug = false

    @JvmStatic
    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
        ZRN.logAdapter?.d(msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (debug) Log.e(TAG, msg)
        ZRN.logAdapter?.e(msg)
    }
}
