/*
 * Builds a metadata bean for a local media file by looking up its absolute path in MediaStore's
 * external images or video table. A file counts as a photo only when FileTypeUtils reports one of
 * six image types; every other file, including non-media, goes down the video path. Fields come
 * from the matching row, so a file MediaStore has not indexed yields a bean with only path and
 * type filled. The video path also looks up a thumbnail path through a second query.
 */
package com.brivitro.framework.zmas.window.api.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivitro.framework.zmas.window.api.util.FileTypeUtils;

import java.io.File;

/**
 * @desc 媒体信息工具
 */
public class MediaInfoUtil {

    //判断文件是否图片
    public static boolean isPhoto(String path) {
        String fileType = FileTypeUtils.getFileType(path);
        return TextUtils.equals(fileType, FileTypeUtils.FileType.JPG.getType())
                || TextUtils.equals(fileType, FileTypeUtils.FileType.PNG_6.getType())
                || TextUtils.equals(fileType, FileTypeUtils.FileType.PNG.getType())
                || TextUtils.equals(fileType, FileTypeUtils.FileType.GIF.getType())
                || TextUtils.equals(fileType, FileTypeUtils.FileType.TIF.getType())
                || TextUtils.equals(fileType, FileTypeUtils.FileType.BMP.getType());
    }

    /**
     * Returns null when the file does not exist or when either query throws. Because the video
     * method returns a VideoInfoBean through this PhotoInfoBean return type, callers must check
     * the concrete type.
     */
    public static PhotoInfoBean queryInfoByPath(Context context, String path) {
        File file = new File(path);
        if (!file.exists())
            return null;

        try {
            if (isPhoto(file.getPath())) {
                return queryPhotoInfoByName(context, path);
            } else {
                return queryVideoInfoByName(context, path);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    private static PhotoInfoBean queryPhotoInfoByName(Context context, String path) throws Throwable {
        File file = new File(path);
        if (!file.exists())
            return null;

        PhotoInfoBean photoInfoBean = new PhotoInfoBean();
        photoInfoBean.path = path;
        photoInfoBean.type = MediaType.PHOTO.getValue();

        String[] projection = new String[5];
        projection[0] = MediaStore.Images.Media.SIZE;
        projection[1] = MediaStore.Images.Media.HEIGHT;
        projection[2] = MediaStore.Images.Media.WIDTH;
        projection[3] = MediaStore.Images.Media.DATE_ADDED;
        projection[4] = MediaStore.Images.Media.DATE_MODIFIED;

        // Matches on the _data column, which stores the file's full path, so the argument must be
        // the exact path MediaStore recorded.
        String selection = "_data = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = path;

        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            photoInfoBean.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            // A missing or zero size falls back to the file's length on disk.
            if (photoInfoBean.size <= 0) {
                photoInfoBean.size = file.length();
            }

            photoInfoBean.pixelWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
            photoInfoBean.pixelHeight = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
            // DATE_ADDED and DATE_MODIFIED are MediaStore timestamps in seconds since the epoch,
            // and they are copied without conversion.
            photoInfoBean.creationDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            photoInfoBean.modificationDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        }

        cursor.close();
        return photoInfoBean;
    }

    private static VideoInfoBean queryVideoInfoByName(Context context, String path) throws Throwable {
        File file = new File(path);
        if (!file.exists())
            return null;

        VideoInfoBean videoInfoBean = new VideoInfoBean();

        videoInfoBean.videoPath = path;
        videoInfoBean.type = MediaType.VIDEO.getValue();

        String[] projection = new String[5];
        projection[0] = MediaStore.Video.Media._ID;
        projection[1] = MediaStore.Video.Media.SIZE;
        projection[2] = MediaStore.Video.Media.DATE_ADDED;
        projection[3] = MediaStore.Video.Media.DATE_MODIFIED;
        projection[4] = MediaStore.Video.Media.DURATION;

        String selection = "_data = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = path;

        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();

        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        // If no row matches, this stays 0 and the thumbnail lookup below runs for id 0.
        long videoId = 0;

        if (cursor.moveToFirst()) {
            videoId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            videoInfoBean.size = cursor.getInt(cursor.getColumnIndexOrThrow("_size"));
            // Unlike the photo branch, only a negative size falls back to the file length, and a
            // zero size is kept.
            if (videoInfoBean.size < 0) {
                videoInfoBean.size = file.length();
            }

            videoInfoBean.creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
            videoInfoBean.modificationDate = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
            // MediaStore duration is in milliseconds; integer division gives whole seconds, so
            // 2500 ms becomes 2.
            videoInfoBean.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration")) / 1000;
        }
        cursor.close();

        // path holds the thumbnail location, while videoPath keeps the video file itself.
        videoInfoBean.path = queryVideoThumbPath(context, videoId);
        return videoInfoBean;
    }

    private static String queryVideoThumbPath(Context context, long videoId) {
        // Returns this empty string when no thumbnail row is found or any step throws.
        String thumbPath = "";
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            // 触发系统生成缩略图
            MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, 3, null);
            String[] projection = new String[]{"_data"};
            // Built by concatenating the numeric id, for example "video_id = 42", so no selection
            // arguments are needed.
            String selection = "video_id" + " = " + videoId;
            cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            if (cursor.moveToFirst()) {
                thumbPath = cursor.getString(cursor.getColumnIndex("_data"));
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Closes the cursor on the failure path too, so it is released whichever branch runs.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return thumbPath;
    }


}
