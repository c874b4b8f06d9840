/*
 * Decodes an image file from a local path, giving null instead of throwing.
 */
package com.brivitro.framework.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    /**
     * 本地路径中获取Bitmap
     *
     * @return 文件不存在或解码失败时为null
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            // new File(null) throws NullPointerException, which the catch turns into a null
            // result; decodeFile itself returns null for unreadable images.
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
