/*
 * Static helpers that make the status bar transparent or coloured and switch its icon tint, by
 * changing window flags and the decor view's system-UI flags. Each one reads the current flags and
 * adds or clears bits, so calls combine rather than overwrite one another; a null activity is
 * ignored.
 */
package com.brivitro.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明沉浸、图标深浅色、颜色
 */
public class StatusBarUtil {

    /**
     * Transparent status bar with the page laid out under it.
     */
    public static void translucent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag draws its own scrim over the bar, which would hide a transparent
        // colour, so it is cleared and the window is told to draw the bar background itself before
        // setStatusBarColor can take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the bar and LAYOUT_STABLE keeps the insets
        // fixed; OR-ing keeps existing bits such as the light-icon flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark icons and text, for a light status bar.
     */
    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /**
     * Light icons and text, for a dark status bar.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M); below that the call does
        // nothing.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light bit changes, e.g. flags 0x2400 with light=false become 0x2400 & ~0x2000 =
        // 0x0400, so the fullscreen layout bit survives.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * @param color ARGB colour of the status bar
     */
    public static void setStatusbarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lets the page reach the top of the screen under a transparent status bar: drops the top
     * offset that was kept for the bar on the page's root view.
     */
    public static void removeStatusbarHeight(Activity activity) {
        if (activity == null) {
            return;
        }
        // translucent() runs first, so the strip freed by dropping the top padding lies under a
        // transparent bar.
        translucent(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            // With fitsSystemWindows on, the status-bar inset would be applied as top padding
            // again, so it is turned off before the top padding is zeroed.
            root.setFitsSystemWindows(false);
            root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());
        }
    }
}
