/*
 * Picks the BitmapFactory inSampleSize so that an image is decoded no larger than needed.
 */
package com.brivitro.framework.tools;

import android.graphics.BitmapFactory;

public class CompressUtil {

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * the requested size (options holds the bounds from an inJustDecodeBounds decode).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image with a requested 1000x750 gives halves 2000x1500; at 1
            // both fit so it becomes 2, at 2 (1000, 750) still fit so it becomes 4, and at 4 (500,
            // 375) fails, so the result is 4.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
