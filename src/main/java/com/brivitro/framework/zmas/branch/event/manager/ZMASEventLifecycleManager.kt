/*
 * Follows activity lifecycle callbacks to know which activity is current and whether the app is in
 * the foreground. It drives uploads and page tracing through ZTraceHelper. Nothing is tracked
 * until registerActLifecycle is called with the Application. Starts and stops share one counter,
 * while resume, pause and destroy enter, leave and clear pages.
 */
package com.brivitro.framework.zmas.branch.event.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.brivitro.framework.zmas.branch.event.ZTraceHelper
import java.lang.ref.WeakReference

//==================================
//
// @Desc ZMAS日志
//
//==================================
class ZMASEventLifecycleManager {

    /**
     * Weak so a finished activity can still be garbage collected.
     */
    private var currentAct: WeakReference<Activity>? = null

    /**
     * Activities started but not yet stopped; zero or less means the app is in the background.
     */
    private var foregroundCount: Int = 0

    private var lastTime: Long = 0

    fun getCurrentActSimpleName(): String? {
        return currentAct?.get()?.javaClass?.simpleName
    }

    fun registerActLifecycle(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                currentAct = WeakReference(activity)

                val curTime = System.currentTimeMillis()

                // Uploads only when coming back from the background more than 2000 ms after the
                // previous start. If the last start was at 10000, a start at 11500 skips the
                // upload, while one at 12500 uploads if the adapter allows it.
                if (foregroundCount <= 0 && (curTime - lastTime) > 2000) {
                    if (ZTraceHelper.eventAdapter.foregroundUpload()) {
                        ZTraceHelper.uploadLog()
                    }
                }
                // Set on every start, not just on uploads.
                lastTime = curTime
                foregroundCount++
            }

            override fun onActivityResumed(activity: Activity) {
                ZTraceHelper.pageManager.autoEnterPage(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                ZTraceHelper.pageManager.autoLeavePage()
            }

            override fun onActivityStopped(activity: Activity) {
                foregroundCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Drops tracked page state stored under the destroyed activity's simple class
                // name.
                ZTraceHelper.pageManager.removeUpdateTracePage(activity.javaClass.simpleName)
            }
        })
    }
}
