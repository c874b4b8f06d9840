/*
 * Measures the system navigation bar in pixels from the default display's metrics;
 * getNavigationBarHeightIfRoom adds a check of the page's own hide-navigation flag.
 */
package com.brivitro.framework.zrn.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object ZRNScreenUtils {

    /**
     * 导航栏占用屏幕空间时的高度（px）；页面隐藏了导航栏时为 0
     */
    fun getNavigationBarHeightIfRoom(activity: Activity): Int {
        // Infix and binds tighter than !=, so any set hide-navigation bit counts as hidden.
        @Suppress("DEPRECATION")
        val hidden = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0
        return if (hidden) 0 else getVirtualBarHeight(activity)
    }

    /**
     * 虚拟按键（导航栏）高度（px）：屏幕真实高度减去应用可用高度
     */
    @Suppress("DEPRECATION")
    fun getVirtualBarHeight(context: Context): Int {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        // E.g. a real height of 2400 and a usable height of 2256 give 144; a negative difference
        // is clamped to 0.
        return (realMetrics.heightPixels - metrics.heightPixels).coerceAtLeast(0)
    }
}
