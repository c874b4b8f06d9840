/*
 * Makes the status bar translucent through the framework's StatusBarUtil and reads the bar's
 * height from the system dimension resource.
 */
package com.brivitro.fDriver.util;

import android.app.Activity;
import android.content.Context;

public class StatusBarUtil {

    /**
     * 沉浸式状态栏: the content is laid out under a transparent status bar, so the page must pad
     * its top by getStatusBarHeight itself.
     */
    public static void setImmersiveStatusBar(Activity activity) {
        com.brivitro.framework.statusbar.StatusBarUtil.translucent(activity);
    }

    /**
     * The system's status bar height in pixels; 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier looks the name up at run time and gives 0 when it is missing, so the id is
        // checked before the size is read; the size is in pixels for this device's density.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
