/*
 * Holds a restore flag and one listener. markRestoreStatus and restRestoreStatus toggle the flag,
 * and release resets both.
 */
package com.brivitro.framework.webapp.restore

/**
 * 页面还原管理
 */

class ZboxWebRestoreManager : ZboxWebRestoreBaseManager() {

    var mListener: ZboxWebRestoreManagerListener? = null
        private set

    var isRestore: Boolean = false
        private set

    /**
     * Replaces any earlier listener, so only one is kept at a time.
     */
    fun addRestoreListener(mListener: ZboxWebRestoreManagerListener) {
        this.mListener = mListener
    }

    fun markRestoreStatus() {
        isRestore = true
    }

    fun restRestoreStatus() {
        isRestore = false
    }

    override fun release() {
        isRestore = false
        mListener = null
    }

    interface ZboxWebRestoreManagerListener {
        fun lastBridgeWebView(info: ZboxWebRestoreInfo)
    }

}
