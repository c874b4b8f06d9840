/*
 * Logs debug and error messages under a settable tag, but only while debug is true, which starts
 * false.
 */
package com.brivitro.framework.photo

import android.util.Log

object PhotoLog {
    var debug = false
    var TAG: String = "lego-photo"
    fun d(msg: String) {
        if (debug) {
            Log.d(TAG, msg)
        }
    }

    fun e(msg: String) {
        if (debug) {
            Log.e(TAG, msg)
        }
    }
}
