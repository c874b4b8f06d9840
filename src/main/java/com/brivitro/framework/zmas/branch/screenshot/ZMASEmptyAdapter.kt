package com.brivitro.framework.zmas.branch.screenshot

import android.app.Activity

import com.brivitro.framework.zmas.ZMASAdapter

class ZMASEmptyAdapter : ZMASAdapter() {
    override fun screenshotBlackList(): List<String>? {
        return super.screenshotBlackList()
    }

    /**
     * Returning an empty url means the resume hook in ZMASScreenshotHelper never changes the screenshot
     * flag for any activity.
     */
    override fun getRNActivityRouterUrl(activity: Activity): String {
        return ""
    }
}
