/*
 * Reads basic facts about media files: a video thumbnail and duration through
 * MediaMetadataRetriever, a file's byte size, and an image's dimensions from its header via
 * BitmapFactory. Each method reports failure as null or 0 rather than throwing, and both retriever
 * methods release the retriever in a finally block.
 */
package com.brivitro.framework.zrn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brivitro.framework.tools.FileUtil;

import java.io.File;

public class RNUtil {
    /**
     * 获取视频缩略图
     */
    public static Bitmap getVideoThumb(String path) {
        // A path FileUtil does not report as existing returns null before any retriever is
        // created.
        if (!FileUtil.isExist(path)) {
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            media.setDataSource(path);
            // Without a time argument the retriever chooses a representative frame, and it may
            // return null. Only IllegalArgumentException is caught; other runtime errors still
            // propagate after release.
            frame = media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Always released, even after a failure, and errors from release are only printed.
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    /**
     * @param path 视频路径
     * @return 视频时长，单位毫秒
     */
    public static long getDuration(String path) {
        if (!FileUtil.isExist(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration tag gives null and parseLong throws, which the catch turns into
            // 0; a value of "12345" gives 12345 ms.
            return Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String path) {
        // Both an empty path and a missing file give 0.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * 获取图片宽高
     *
     * @param path 图片路径
     * @return 图片的宽高数组，下标0:高 下标1:宽
     */
    public static int[] getPictureSize(String path) {
        // Index 0 holds the height and index 1 the width, unlike the usual width-first order.
        int[] mPictureWH = new int[2];
        try {
            //只解析图片边沿，获取宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated and decodeFile returns null
            // here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // When the file cannot be decoded BitmapFactory leaves both values at -1, so callers
            // should check for that instead of 0.
            mPictureWH[0] = options.outHeight;
            mPictureWH[1] = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPictureWH;
    }
}
