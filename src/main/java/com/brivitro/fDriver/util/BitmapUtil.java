/*
 * Bitmap helpers: load from disk (passed on to the framework's BitmapUtil), capture what a view
 * currently draws, and save as JPEG.
 */
package com.brivitro.fDriver.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * 本地路径中获取Bitmap
     *
     * @return 文件不存在或解码失败时为null
     */
    public static Bitmap getDiskBitmap(String pathString) {
        return com.brivitro.framework.tools.BitmapUtil.getDiskBitmap(pathString);
    }

    /**
     * Draws a laid-out view into a new bitmap of its size; null while the view has no size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view not yet measured has a width or height of 0, and createBitmap throws for a zero
        // size.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency at 4 bytes per pixel, so a 1080x1920 view takes 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a full-quality JPEG, creating the folder; a failed write leaves no
     * file behind, so the file exists only when this returns true.
     */
    public static boolean saveBitmapToPath(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // A bare file name has no parent, so no folder is created.
        if (file.getParentFile() != null) {
            FileUtil.createDir(file.getParent());
        }
        boolean saved = false;
        // try-with-resources closes the stream before the delete below, even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
        // Covers both a false return from compress and an exception; either can leave a partly
        // written file.
        if (!saved) {
            FileUtil.delete(path);
        }
        return saved;
    }
}
