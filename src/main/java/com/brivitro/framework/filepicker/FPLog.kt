/*
 * Debug logger for the file picker, writing to Android's log under a tag that can be changed.
 */
package com.brivitro.framework.filepicker

import android.util.Log

object FPLog {
    /**
     * Logs nothing unless debug is set to true.
     */
    var debug = false
    var TAG: String = "lego-filepicker"
    fun d(msg: String) {
        if (debug) {
            Log.d(TAG, msg)
        }
    }
}
