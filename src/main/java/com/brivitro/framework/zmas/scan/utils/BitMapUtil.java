/*
 * Writes a bitmap to disk as a PNG file.
 */
package com.brivitro.framework.zmas.scan.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitMapUtil {

    /**
     * 保存图片: writes the bitmap as PNG to dir/name (dir is created, an existing file replaced)
     * and returns its absolute path.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        // Throws only when the folder is missing and cannot be created; an existing folder is used
        // as it is.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, name);
        // FileOutputStream truncates an existing file, and try-with-resources closes the stream
        // even if compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
