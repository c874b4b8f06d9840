/*
 * Keeps a weak reference to the Activity most recently created or resumed. Lifecycle callbacks
 * that registerActLifecycle installs on the Application update that reference. getCurrentAct
 * returns null until that registration has happened.
 */
package com.brivitro.framework.webapp.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 记录当前（最近创建或回到前台的）Activity，供没有上下文的地方弹框使用
 */
object ZboxWebActivityUtil {

    /**
     * The reference is weak, so holding it never keeps an Activity alive, and get() can return
     * null once the Activity has been collected.
     */
    private var currentAct: WeakReference<Activity>? = null

    fun registerActLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentAct = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                currentAct = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // 销毁的正是当前页时清空，不持有已销毁的页面
                if (currentAct?.get() === activity) {
                    currentAct = null
                }
            }
        })
    }

    /**
     * 没有存活的页面时为 null
     */
    fun getCurrentAct(): Activity? {
        return currentAct?.get()
    }
}
