/*
 * Reads the Activity's current display metrics and returns raw pixel sizes, which callers scale
 * down to size a dialog.
 */
package com.brivitro.framework.ui.dialog;

import android.app.Activity;

/**
 * Screen size in pixels, for sizing dialogs as a share of the screen.
 */
public class DialogScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
