/*
 * Toggles FLAG_SECURE on an activity's window depending on whether the route url the adapter
 * reports for it matches a regex in the adapter's screenshot blacklist. init registers a resume
 * listener so the check runs again each time an activity resumes with a non-empty url.
 * matchUrlUpdateScreenshotStatus can also be called directly, with an optional callback that
 * receives the outcome.
 */
package com.brivitro.framework.zmas.branch.screenshot

import android.app.Activity
import android.view.WindowManager

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener
import com.brivitro.framework.zmas.manager.ZMASManager

import java.util.regex.Pattern

object ZMASScreenshotHelper {

    fun init() {
        AppActivityLifeCycleListener.getInstance().addListener(object : ActivityLifeCallbacks {
            //页面恢复时按当前路由更新截屏状态
            override fun onResume(activity: Activity) {
                val url = ZMASManager.getAdapter().getRNActivityRouterUrl(activity)
                // A null or empty url skips the update, so the window keeps whatever flag it
                // already has.
                if (!url.isNullOrEmpty()) {
                    matchUrlUpdateScreenshotStatus(activity, url)
                }
            }
        })
    }


    fun matchUrlUpdateScreenshotStatus(act: Activity, currentUrl: String, callback: ((Boolean) -> Unit)? = null) {
        val blackList = ZMASManager.getAdapter().screenshotBlackList()
        if (blackList.isNullOrEmpty()) {
            //黑名单为空，默认允许
            allowScreenshot(act, true)
            callback?.invoke(true)
            return
        }
        for (blackUrl in blackList!!) {
            if (safeMatches(blackUrl, currentUrl)) {
                //黑名单页面，禁止录屏
                allowScreenshot(act, false)
                callback?.invoke(false)
                return
            }
        }
        allowScreenshot(act, true)
        callback?.invoke(true)
    }

    /**
     * A malformed pattern or a null input throws, and the exception is caught here. That entry
     * then counts as no match instead of ending the loop.
     */
    private fun safeMatches(regex: String, input: CharSequence?): Boolean {
        return try {
            Pattern.matches(regex, input)
        } catch (e: Exception) {
            false
        }
    }


    fun allowScreenshot(activity: Activity, allow: Boolean) {
        if (allow) {
            //允许录屏，则清除FLAG_SECURE标志
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            // Passing FLAG_SECURE as both the value and the mask changes only that bit and leaves
            // the other window flags as they are.
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }
}
