/*
 * Status bar helpers for screens, passed on to StatusBarUtil.
 */
package com.brivitro.fDriver.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class OsUtil {

    /**
     * Lays the page out under a transparent status bar where the system allows it (Android 5.0
     * and later) and tells whether it did, so the caller knows to pad its title bar.
     */
    public static boolean supportFullScreen(Activity activity) {
        // A null activity, or a system older than Android 5.0, returns false without touching the
        // window.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        StatusBarUtil.setImmersiveStatusBar(activity);
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
