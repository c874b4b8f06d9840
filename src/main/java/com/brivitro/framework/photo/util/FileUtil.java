/*
 * Checks whether a path decodes as an image without loading its pixels.
 */
package com.brivitro.framework.photo.util;

import android.graphics.BitmapFactory;

public class FileUtil {

    /**
     * Decodes only the bounds; a file that cannot be read as an image leaves outWidth at -1.
     */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // No bitmap is allocated here; only the size fields of options are filled.
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth != -1;
    }
}
