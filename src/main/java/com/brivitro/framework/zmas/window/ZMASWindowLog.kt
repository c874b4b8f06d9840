/*
 * Logs to logcat under TAG only while debug is true, which is off by default.
 */
package com.brivitro.framework.zmas.window

import android.util.Log

object ZMASWindowLog {
    var TAG = "ZWindow"

    var debug = false

    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
    }

    fun e(msg: String) {
        if (debug) Log.e(TAG, msg)
    }
}
