/*
 * Launches the system camera for a photo or video with a chosen output file, builds timestamped
 * output paths, and corrects a saved photo's orientation from its EXIF tag. takePhoto and
 * takeVideo hand the output file to the camera as a FileProvider Uri from Android N on, using the
 * authority from getAuthority. The create*OutputPath methods pick a folder and delegate naming to
 * createFile. amendRotatePhoto chains readPictureDegree, rotateBitmap and saveImage to rewrite the
 * file upright in place.
 */
package com.brivitro.framework.zrn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.brivitro.framework.zrn.ZRNLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {
    /**
     * 拍摄照片
     */
    public static void takePhoto(Activity activity, String outPutPath, int takePhotoRequestCode) {
        // With an empty path nothing is launched, so no result ever arrives for the request code.
        if (TextUtils.isEmpty(outPutPath)) {
            ZRNLog.e("CameraUtils, takePhoto outputPath param is empty");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File imageFile = new File(outPutPath);
        // EXTRA_OUTPUT is added only when some camera activity resolves; startActivityForResult
        // runs either way and throws ActivityNotFoundException if none does.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ZRNFileProvider.getUriForFile(activity,
                            getAuthority(activity), imageFile) : Uri.fromFile(imageFile));
        }
        activity.startActivityForResult(intent, takePhotoRequestCode);
    }

    /**
     * 拍摄视频
     */
    public static void takeVideo(Activity activity, String outPutPath, int takeVideoRequestCode) {
        if (TextUtils.isEmpty(outPutPath)) {
            ZRNLog.e("CameraUtils, takeVideo outputPath param is empty");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File videoFile = new File(outPutPath);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Same Uri choice as for photos, applied to the video file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ZRNFileProvider.getUriForFile(activity,
                            getAuthority(activity), videoFile) : Uri.fromFile(videoFile));
        }
        activity.startActivityForResult(intent, takeVideoRequestCode);
    }

    public static String getAuthority(Context context) {
        // For package name P this gives "P.fileprovider".
        return context.getPackageName() + ".fileprovider";
    }

    public static String createTakePhotoOutputPath() {
        File path;
        // Public DCIM/Camera is used only when external storage is mounted; otherwise the system
        // data directory is used.
        if (existSDCard()) {
            path = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/");
        } else {
            path = Environment.getDataDirectory();
        }
        // Only a path is built; the file itself is not created here.
        return createFile(path, "IMG_", ".jpg").getAbsolutePath();
    }

    public static String createTakeVideoOutputPath() {
        File path;
        if (existSDCard()) {
            path = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/");
        } else {
            path = Environment.getDataDirectory();
        }
        return createFile(path, "VID_", ".mp4").getAbsolutePath();
    }

    public static String createEditImageOutputPath(Context context) {
        String cachePath = getCacheDirPath(context);
        // Edit results, video thumbnails and snapshots each get their own subfolder of the app
        // cache.
        File file = new File(cachePath + File.separator + "edit_image");
        return createFile(file, "IMG_", ".jpg").getAbsolutePath();
    }

    public static String createVideoThumbOutputPath(Context context) {
        String cachePath = getCacheDirPath(context);
        File file = new File(cachePath + File.separator + "video_thumb");
        return createFile(file, "IMG_", ".jpg").getAbsolutePath();
    }

    public static String createSnapshotOutputPath(Context context) {
        String cachePath = getCacheDirPath(context);
        File file = new File(cachePath + File.separator + "snapshot_image");
        return createFile(file, "IMG_", ".jpg").getAbsolutePath();
    }

    public static File createFile(File folder, String prefix, String suffix) {
        // The mkdirs result is ignored, so a folder that cannot be made still yields a path.
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        // Names have one-second precision: two calls in the same second with the same folder and
        // prefix return the same path, e.g. IMG_yyyyMMdd_HHmmss.jpg twice. Locale.CHINA only fixes
        // the digit format; the time zone is the device default.
        String filename = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

    public static boolean existSDCard() {
        // A read-only mount does not equal MEDIA_MOUNTED, so it counts as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getCacheDirPath(Context context) {
        // External app cache is preferred; the internal cache is the fallback when it is
        // unavailable.
        return context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }

    public static String amendRotatePhoto(String path) {
        // The full image is decoded only to check that the file is a readable bitmap; an empty
        // path or undecodable file returns the path untouched.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // 将图片进行旋转
                int rotate = readPictureDegree(path);
                // Only a non-zero EXIF angle triggers a rewrite; the returned path is the input
                // path in every case, since saveImage returns its argument.
                if (rotate != 0) {
                    bitmap = rotateBitmap(rotate, bitmap);
                    path = saveImage(bitmap, path);
                }
            }
        }
        return path;
    }

    /**
     * 读取照片的旋转角度
     *
     * @param saveFilePath 图片路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String saveFilePath) {
        // Only the three pure rotations are mapped; flipped or transposed orientations, a missing
        // tag or a read error all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(saveFilePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 原图片
     * @return bitmap 旋转后的位图
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 取得想要旋转的角度
        Matrix matrix = new Matrix();
        // Positive angles rotate clockwise, matching what the EXIF angle asks for; with 90, a
        // 4000x3000 image becomes 3000x4000.
        matrix.postRotate(angle);
        // 得到旋转后的图片
        Bitmap rotaBitmap = null;
        try {
            // Throwable is caught so an OutOfMemoryError on a large image falls back to returning
            // the original bitmap.
            rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (rotaBitmap == null) {
            rotaBitmap = bitmap;
        }
        // When a new bitmap was made the input is recycled, so callers must not use the bitmap
        // they passed in afterwards.
        if (bitmap != rotaBitmap) {
            bitmap.recycle();
            bitmap = rotaBitmap;
        }
        return bitmap;
    }

    /**
     * 保存图片到指定文件夹
     *
     * @param bitmap   要保存的图片
     * @param filePath 图片文件路径
     * @return 保存后的路径
     */
    public static String saveImage(Bitmap bitmap, String filePath) {
        // An empty path returns at once without writing.
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        FileOutputStream fileOutputStream = null;
        File tempFile = null;
        //生成图片文件
        try {
            File file = new File(filePath);
            // A path with no parent makes getParentFile null; the resulting exception is caught
            // below and nothing is written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The temp file sits beside the target, e.g. a.jpg.tmp next to a.jpg, so the rename
            // stays on one filesystem.
            tempFile = new File(file.getParentFile(), file.getName() + ".tmp");
            fileOutputStream = new FileOutputStream(tempFile);
            // Maximum JPEG quality, to keep re-encoding loss low.
            int quality = 100;
            // The image is written to a temporary file first, so the original stays intact if
            // writing fails. The path is returned either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)) {
                throw new IOException("compress returned false");
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            // Cleared so the finally block does not close the stream a second time.
            fileOutputStream = null;
            // Replaces the target only after a complete write.
            if (!tempFile.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After success the temp name no longer exists; after any failure the partial temp
            // file is removed.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
        return filePath;
    }
}
