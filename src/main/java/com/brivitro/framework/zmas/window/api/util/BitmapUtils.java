/*
 * Writes bitmaps as JPEG files to a private cache folder, a public pictures folder or an explicit
 * path. compressBitmap checks the input with isImageFile, decodes it, picks the photo picker's
 * save path or falls back to getCacheDirPath, and writes a new timestamped JPEG. Write failures
 * are printed, not thrown, so a returned path or file does not prove the file was written.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.tools.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static String getCacheDirPath(Context context) {
        // Uses the external cache when it is not null and the internal cache otherwise, then
        // appends a ZWindow subfolder. This method does not create the folder.
        return (context.getExternalCacheDir() != null
                ? context.getExternalCacheDir().getAbsolutePath()
                : context.getCacheDir().getAbsolutePath())  + File.separator + "ZWindow";
    }

    public static String getImageCacheDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator  + "ZMAS";
    }



    public static File saveImage(Bitmap bitmap,String imageName){
        File savePath = new File(getImageCacheDirPath());

        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        // With an imageName such as cat, the name becomes cat_ followed by the current
        // milliseconds and .jpg. Without one, it is just the milliseconds and .jpg.
        String name = System.currentTimeMillis() + ".jpg";
        if(imageName != null){
            name  = imageName + "_" + name;
        }
        File imageFile = new File(savePath, name);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(imageFile);
            // Quality 100 is the top JPEG setting, and the flush and close in finally run whether
            // or not compress succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile;
    }


    public static String saveImageWithBitmap(Bitmap bitmap, String path) {
        // A null or empty path comes back as given with nothing written. Otherwise the same path
        // string is returned whether or not the write succeeded.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Returns early in this order: an empty path gives "", a quality of zero or less gives the
     * path unchanged, a missing file gives "", and a file BitmapFactory cannot read as an image
     * gives the path unchanged.
     */
    public static String compressBitmap( String path,double quality) {
        if(TextUtils.isEmpty(path)){
            return "";
        }
        if(quality <= 0){
            return path;
        }
        File file = new File(path);
        if(!file.exists()){
            return "";
        }
        if(!isImageFile(path)){
            return path;
        }

        // quality is a fraction scaled to JPEG's 0 to 100 range and truncated, so 0.75 becomes 75
        // and 0.999 becomes 99.
        int qualityInt = (int)(quality * 100);
        File imageFile;

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String savePath = PhotoPicker.getInstance().getPhotoConfig().getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            savePath = BitmapUtils.getCacheDirPath(Util.getApplication());
        }
        File savePathFile = new File(savePath);
        if (!savePathFile.exists()) {
            // mkdirs also creates any missing parent folders.
            savePathFile.mkdirs();
        }
        FileOutputStream outputStream = null;
        if (bitmap != null) {
            String imageName = System.currentTimeMillis() + ".jpg";
            imageFile = new File(savePathFile, imageName);
            try {
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, qualityInt, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The decoded bitmap is used only for this write, so it is recycled here and must
                // not be touched afterwards.
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        } else {
            return "";
        }
        return imageFile.getPath();
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. BitmapFactory
     * leaves outWidth at -1 when it cannot decode the file, which marks it as not an image.
     */
    public static boolean isImageFile(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth != -1;
    }


}
