/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.brivitro.fDriver.util;

import android.content.Context;

/**
 * Converts between dp and pixels and reads the screen size, from the context's display metrics.
 */
public class DensityUtil {

    /**
     * dp to pixels, rounded to the nearest pixel: 4dp on a density of 2.75 gives 11px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast cuts off the fraction, so adding 0.5 first rounds positive values: 1.4dp at
        // density 3.0 gives 4.2 + 0.5 = 4.7, which becomes 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width in pixels of the current display, following the orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
