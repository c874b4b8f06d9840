/*
 * Decides whether a view's capture is almost entirely white. getCaptureWebView snapshots a
 * FrameLayout through its drawing cache and draws that snapshot at a quarter of its size into a
 * new RGB_565 bitmap. isWhiteSpace then counts the pure-white pixels in such a bitmap. Another
 * thread can set the volatile interrupt flag to cut a scan short, which makes the scan report
 * false. On every return the scanned bitmap ends up recycled, so the caller must not reuse it.
 */
package com.brivitro.framework.zrn.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout

import com.brivitro.framework.zrn.ZRNLog

class WhiteSpaceUtil {

    /**
     * The scan reads this before each column and each pixel, so setting it true from another
     * thread stops isWhiteSpace within one pixel step.
     */
    @Volatile
    var interrupt = false

    fun isWhiteSpace(bitmap: Bitmap): Boolean {
        ZRNLog.d("WhiteSpaceUtil, "+"isWhiteSpace called")
        val width = bitmap.width
        val height = bitmap.height
        var pointCount = 0
        for (x in 0 until width) {
            if (interrupt) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                return false
            }
            for (y in 0 until height) {
                if (interrupt) {
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    return false
                }
                // A bitmap recycled elsewhere during the scan can no longer be read, so the scan
                // gives up with false.
                if(bitmap.isRecycled){
                    return false
                }
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    pointCount++
                }
            }
        }

        var percentage = 0.toDouble()
        // With no white pixels the percentage stays 0, so an empty or all-coloured bitmap reports
        // false.
        if (pointCount > 0) {
            // For example, a 100x50 bitmap with 4990 white pixels gives 99.8 and returns true,
            // while 4975 gives exactly 99.5, which is not above the threshold and returns false.
            percentage = (pointCount * 100.0f / width / height).toDouble()
        }
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return percentage > 99.5
    }


    fun getCaptureWebView(flContent: FrameLayout): Bitmap? {
        //开启FrameLayout DrawingCache
        flContent.isDrawingCacheEnabled = true
        // If the view cannot build a cache, snapShot is null and the method returns null.
        val snapShot = flContent.drawingCache
        val drawable = BitmapDrawable(flContent.resources, snapShot)
        if (snapShot == null || snapShot.isRecycled) {
            return null
        }
        // The returned quarter-size copy owns its own pixels, so the drawing cache can be switched
        // off right after.
        val bm = createDrawableBitmap(drawable)
        return if (bm == null) {
            flContent.isDrawingCacheEnabled = false
            null
        } else {
            flContent.isDrawingCacheEnabled = false
            bm
        }
    }

    // 按 1/4 尺寸把 drawable 绘制到新的 RGB_565 位图上
    private fun createDrawableBitmap(drawable: Drawable?): Bitmap? = if (drawable != null) {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            val ratio = 0.25f
            val isCorrectSize = drawable is BitmapDrawable
            var bitmapWidth = intrinsicWidth
            var bitmapHeight = intrinsicHeight
            // A 1080x1920 snapshot becomes a 270x480 bitmap, cutting the pixel count the
            // whitespace scan must read by a factor of 16.
            bitmapWidth = (ratio * bitmapWidth).toInt()
            bitmapHeight = (ratio * bitmapHeight).toInt()

            val bitmap = Bitmap.createBitmap(
                    bitmapWidth,
                    bitmapHeight,
                    Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            // The drawable's bounds are saved here and restored after drawing, so scaling it into
            // the small canvas leaves its own bounds as they were.
            val oldBounds = drawable.bounds
            val left = oldBounds.left
            val top = oldBounds.top
            val right = oldBounds.right
            val bottom = oldBounds.bottom
            drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
            drawable.draw(canvas)
            drawable.setBounds(left, top, right, bottom)
            bitmap
        } else {
            null
        }
    } else {
        null
    }


}
