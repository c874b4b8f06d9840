/*
 * Pads the top of the activity's content root by the system status bar height, so the layout sits
 * below a transparent status bar.
 */
package com.brivitro.framework.webapp.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏占位：透明状态栏下把页面根布局下移一个状态栏的高度
 */
public class ScreenUtil {

    /**
     * 设置（不是累加）根布局的顶部内边距为状态栏高度，改变状态栏颜色后再次调用不会越移越多；
     * StatusBarUtil.removeStatusbarHeight 会把它清零。在 setContentView 之前调用时，等根布局设置后再生效。
     */
    public static void setStatusBarHeight(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final int height = getStatusBarHeight(activity);
        // Before setContentView the content frame has no child yet, so the padding is posted to
        // run later. The height has already been computed and is captured for that later run.
        if (content.getChildCount() == 0) {
            content.post(() -> setRootPaddingTop(content, height));
        } else {
            setRootPaddingTop(content, height);
        }
    }

    private static void setRootPaddingTop(ViewGroup content, int height) {
        View root = content.getChildAt(0);
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, which leaves a top padding of
        // 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
