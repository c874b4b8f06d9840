/*
 * Implements ComponentCallbacks2 with empty bodies so that subclasses override only the callbacks
 * they need.
 */
package com.brivitro.framework.zrn.react

import android.content.ComponentCallbacks2
import android.content.res.Configuration

open class ZRNEmptyComponentCallbacks2 : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    override fun onLowMemory() {

    }
}
