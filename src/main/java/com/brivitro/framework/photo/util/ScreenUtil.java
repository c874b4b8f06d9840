/*
 * Status bar helpers for the picker screens: reading the bar's height and restoring a solid bar
 * that the page no longer draws under.
 */
package com.brivitro.framework.photo.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ScreenUtil {

    public static int getStatusBarHeight(Activity activity) {
        // Looks the height up among the platform's dimen resources; returns 0 when that resource
        // does not exist.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Undoes a translucent status bar: the page is laid out below the bar again and the bar takes
     * the given colour.
     */
    public static void setStatusBarHeight(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
