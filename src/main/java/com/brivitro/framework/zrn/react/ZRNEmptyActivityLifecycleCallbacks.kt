/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body. The overrides
 * stay open, as Kotlin override members do unless marked final, so a subclass can replace any of
 * them while the rest ignore their events.
 */
package com.brivitro.framework.zrn.react

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * No-op base, so subclasses override only the callbacks they need.
 */
open class ZRNEmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
