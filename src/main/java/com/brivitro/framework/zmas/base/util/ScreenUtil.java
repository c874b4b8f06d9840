/*
 * Captures the current activity's window as a bitmap: the decor view draws itself into an
 * ARGB_8888 bitmap of its own size, then the rows above the top of the visible display frame are
 * cut away.
 */
package com.brivitro.framework.zmas.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截屏
 */
public class ScreenUtil {

    /**
     * Draws the activity's window into a bitmap and cuts off the status bar at the top. Null when
     * there is no activity or the window has no size yet.
     */
    public static Bitmap screenShotWithoutStatusBar(Activity activity) {
        if (activity == null) return null;
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // frame.top is clamped to 0..height-1 so the cut always leaves at least one row; e.g. top
        // 80 on a 2400-row view gives a 2320-row result.
        int statusBarHeight = Math.max(0, Math.min(frame.top, height - 1));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        // The full-size bitmap is recycled only when the cut produced a different bitmap, so the
        // one returned is never the recycled one.
        if (result != bitmap) bitmap.recycle();
        return result;
    }
}
