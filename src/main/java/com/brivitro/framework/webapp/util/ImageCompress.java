/*
 * Downsamples an image file and writes the result as a JPEG to a given path. The first decode
 * reads only the bounds, a power-of-two sample size is then picked from them, and a second decode
 * produces the smaller bitmap that is compressed at quality 100. The absolute output path is
 * returned, or null when any step throws.
 */
package com.brivitro.framework.webapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivitro.framework.webapp.log.WebLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */

public class ImageCompress {

    public static String saveBitmapToFile(File filePath,String compressFilePath,boolean isFirstCompress) {
        try {
            /*数字越大读出的图片占用的heap越小 不然总是溢出*/
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In bounds-only mode outWidth and outHeight report the full source size, and no pixel
            // memory is allocated.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 10;
            FileInputStream is = new FileInputStream(filePath);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            double ratio = 1.0;
            double w = 100.0;
            // The smaller threshold takes more halvings: for 4000x3000, 100 stops at i=16, since
            // 3000/16/2 = 93, while 75 stops at i=32, since 3000/32/2 = 46.
            if (isFirstCompress) {
                w = 75.0;
            }
            // i doubles from 1 and stops once half of either scaled side drops below w, so the
            // decoded bitmap keeps both sides at least about 2w where the source allows. A failed
            // bounds decode leaves the sizes non-positive, so the loop stops at 1.
            for (int i = 1; ; i *= 2) {
                if ((options.outWidth / i) / 2 < w || (options.outHeight / i) / 2 < w) {
                    // 采样率按2倍递增，直到宽或高的一半小于w为止
                    ratio = i;
                    break;
                }
            }

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = (int) ratio;
            FileInputStream is2 = new FileInputStream(filePath);
            // If the file cannot be decoded, bitmap is null and compress throws, which the catch
            // turns into a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(is2, null, newOpts);
            is2.close();
            File cacheFile=new File(compressFilePath);
            FileOutputStream outputStream=new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            WebLog.e("getAbsolutePath >>>>> "+ cacheFile.getAbsolutePath());
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
