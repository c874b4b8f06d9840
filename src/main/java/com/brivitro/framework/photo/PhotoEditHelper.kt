/*
 * Starts an activity for a result and keeps share and download callbacks in public fields of this
 * object, where other code can read them; release sets both back to null.
 */
package com.brivitro.framework.photo

import android.app.Activity
import android.content.Intent

object PhotoEditHelper {
    var clickShare: ((Activity, String) -> Unit)? = null
    var clickDownLoad: ((String) -> Unit)? = null
    fun startEditActForResult(
        act: Activity, intent: Intent,
        requestCode: Int,
        clickShare: ((Activity, String) -> Unit)? = null,
        clickDownLoad: ((String) -> Unit)? = null
    ) {
        // Each launch overwrites both callbacks, even with null, so an earlier launch's callbacks
        // are dropped.
        PhotoEditHelper.clickShare = clickShare
        PhotoEditHelper.clickDownLoad = clickDownLoad
        act.startActivityForResult(intent, requestCode)
    }

    /**
     * Dropping the lambdas lets any Activity they capture be garbage collected.
     */
    fun release() {
        if (null != clickShare) {
            clickShare = null
        }
        if (null != clickDownLoad) {
            clickDownLoad = null
        }
    }
}
