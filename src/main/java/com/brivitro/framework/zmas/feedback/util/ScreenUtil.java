/*
 * Pushes an activity's first content view down by the system status bar height, so that its top is
 * not drawn under a translucent bar.
 */
package com.brivitro.framework.zmas.feedback.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏占位: under a translucent status bar the page's root view is pushed down by the bar's
 * height, so its top is not drawn under the bar.
 */
public class ScreenUtil {

    /**
     * Each call adds the bar height on top of the padding already there, so a second call on the
     * same view moves it down a second time. If the content frame or its first child is missing,
     * nothing changes.
     */
    public static void setStatusBarHeight(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root == null) return;
        int height = getStatusBarHeight(activity);
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + height, root.getPaddingRight(), root.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        // The height is read from the framework's "status_bar_height" dimen resource. If that
        // resource is not found, the id is 0 and the padding grows by 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
