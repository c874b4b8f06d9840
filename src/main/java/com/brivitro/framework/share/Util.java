/*
 * Bitmap helpers for sharing: flatten transparency onto white, encode to PNG bytes and shrink an
 * image until its PNG size fits a byte limit. zoomImage measures each attempt with bmpToByteArray.
 */
package com.brivitro.framework.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * <b><p>分享用的图片处理</p></b>
 **/
class Util {

    /**
     * 透明部分填充为白色（微信会把透明显示成黑色），返回新的 Bitmap
     */
    static Bitmap changeColor(Bitmap bitmap) {
        // New ARGB bitmap of the same size; the input is neither changed nor recycled.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // Drawn over the white fill, so transparent pixels end up white.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * PNG 编码
     *
     * @param needRecycle 编码后是否回收 bmp
     */
    static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the size.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 等比缩小，直到 PNG 编码后不超过 maxSize 字节；本来就不超过时返回原图
     */
    static Bitmap zoomImage(Bitmap bitmap, double maxSize) {
        Bitmap result = bitmap;
        int size = bmpToByteArray(result, false).length;
        // Also stops once a side reaches 1 pixel, even if the result is still over maxSize.
        while (size > maxSize && result.getWidth() > 1 && result.getHeight() > 1) {
            // 编码大小约与像素数成正比，边长按平方根缩放；再乘 0.9 保证每轮都缩小
            double scale = Math.sqrt(maxSize / size) * 0.9;
            int width = Math.max(1, (int) (result.getWidth() * scale));
            int height = Math.max(1, (int) (result.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(result, width, height, true);
            // Only intermediate bitmaps are recycled; the caller's bitmap is never recycled here
            // and comes back itself when it is already small enough.
            if (result != bitmap) {
                result.recycle();
            }
            result = scaled;
            size = bmpToByteArray(result, false).length;
        }
        return result;
    }
}
