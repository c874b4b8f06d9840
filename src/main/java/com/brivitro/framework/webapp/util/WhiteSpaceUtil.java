/*
 * Captures a view's drawing cache, redraws it at quarter scale into a new RGB_565 bitmap, and then
 * counts pure white pixels to decide whether the screen is blank. getCaptureWebView produces the
 * bitmap that isWhiteSpace consumes, and isWhiteSpace recycles the bitmap it is given, so callers
 * must not use that bitmap afterwards.
 */
package com.brivitro.framework.webapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * 通过获取webview的bitmap，计算webview白屏占比
 */
public class WhiteSpaceUtil {

    /**
     * Percentage of white pixels, compared with strict greater-than: in a 100x100 bitmap, 9950
     * white pixels give exactly 99.5 and do not count, so 9951 are needed.
     */
    public static final double mThreshold = 99.5;

    /**
     * Returns false without scanning if the bitmap is already recycled; otherwise it reads every
     * pixel with getPixel, so the cost grows with width times height.
     */
    public static boolean isWhiteSpace(Bitmap bitmap) {
        boolean whiteSpace = false;

        if (bitmap.isRecycled()) {
            Log.d("isWhiteSpace", "bitmap was recycled()");
            return whiteSpace;
        }

        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        int color;
        int count = 0;
        double rate = 0;

        long startTime = System.currentTimeMillis();

        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                color = bitmap.getPixel(i, j);
                if (color == Color.WHITE) {
                    count++;
                }
            }
        }

        Log.d("isWhiteSpace", "计算图片:" + imgWidth * imgHeight + "，计算白屏时间:" + (System.currentTimeMillis() - startTime) + "ms");
        // With no white pixels the rate stays 0, which also skips the division when the width or
        // height is zero.
        if (count > 0) {
            rate = count * 100f / imgWidth / imgHeight;
            Log.d("isWhiteSpace", "白屏率:" + rate);
        }

        // On every path past the first check, the bitmap passed in is recycled here, before the
        // result is decided.
        if (!bitmap.isRecycled()) {
            Log.d("isWhiteSpace", "bitmap.recycle()");
            bitmap.recycle();
        }

        if (rate > mThreshold) {
            whiteSpace = true;
        }

        return whiteSpace;
    }

    public static Bitmap getCaptureWebView(View view) {
        Log.d("isWhiteSpace", " captureView线程：" + Thread.currentThread().getName());

        if (view == null) {
            return null;
        }

        view.setDrawingCacheEnabled(true);

        Bitmap viewBitmap = view.getDrawingCache();

        //getDrawingCache可能返回null或已回收的bitmap
        if (viewBitmap == null || viewBitmap.isRecycled()) {
            return null;
        }

        // Wrapping the cache lets createDrawableBitmap copy it into a separate bitmap before the
        // cache is destroyed below.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), viewBitmap);
        Bitmap bitmap = createDrawableBitmap(bitmapDrawable);
        if (bitmap == null) {
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            return null;
        }

        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    private static Bitmap createDrawableBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
        }

        // At quarter scale, a 1080x1920 drawable becomes 270x480, so isWhiteSpace scans one
        // sixteenth as many pixels.
        float scaleX = 0.25f;
        float scaleY = 0.25f;
        int mBitmapWidth = (int) (width * scaleX);
        int mBitmapHeight = (int) (height * scaleY);
        bitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = drawable.getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // The bounds are shrunk so that draw scales into the smaller canvas, then restored so the
        // drawable keeps its own bounds.
        drawable.setBounds(0, 0, mBitmapWidth, mBitmapHeight);
        drawable.draw(canvas);
        drawable.setBounds(left, top, right, bottom);
        return bitmap;
    }
}
