/*
 * Converts between dp, sp and pixels with the application's DisplayMetrics, read again on each
 * call.
 */
package com.brivitro.framework.tools;

import android.util.DisplayMetrics;

/**
 * dp / sp / px 换算，按应用的屏幕密度
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return Util.getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }
}
