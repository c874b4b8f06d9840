/*
 * Supplies the stock event settings. The time limit comes from the shared config, the headers map
 * is empty, and both upload switches are on. Log lines go to the file logger under fixed tags.
 */
package com.brivitro.framework.zmas.branch.event.adapter

import com.brivitro.framework.zmas.branch.ZMASFileLogHelper
import com.brivitro.framework.zmas.config.ZMASConfigManager

class ZMASEventDefaultAdapter : ZMASEventAdapter() {

    override fun pageExceTime(): Int {
        // Reads the configured value as hours and turns it into milliseconds. For example, 2 gives
        // 2 * 60 * 60 * 1000 = 7,200,000.
        return ZMASConfigManager.getInstance().maxAppUsageTime() * 60 * 60 * 1000
    }

    override fun getRequestHeader(): HashMap<String, String> {
        return hashMapOf()
    }

    override fun logI(msg: String?) {
        // A null message is written as an empty string rather than skipped; logE below does the
        // same.
        ZMASFileLogHelper.instance.i("zmas-log", "ZMAS-EVENT", msg ?: "")
    }

    override fun logE(msg: String?) {
        ZMASFileLogHelper.instance.e("zmas-log", "ZMAS-EVENT", msg ?: "")
    }

    override fun foregroundUpload(): Boolean {
        return true
    }

    override fun startUpload(): Boolean {
        return true
    }
}
