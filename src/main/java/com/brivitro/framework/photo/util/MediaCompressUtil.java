/*
 * Compresses picked media files into smaller copies: images that decode as bitmaps go through
 * Luban into the app cache, anything else goes through VideoCompress into the picker's cache
 * directory. The list form starts one single-file job per path and collects results in a map keyed
 * by position; the shared callback fires the batch listener once every path has reported success
 * or failure. Failed files are dropped, so the returned list can be shorter than the input.
 */
package com.brivitro.framework.photo.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.brivitro.framework.compress.video.VideoCompress;
import com.brivitro.framework.photo.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MediaCompressUtil {

    /**
     * An empty list starts no job, so compressListener is never called.
     */
    public static void launch(Context context, final List<String> paths, final MediasCompressListener compressListener) {
        // Holds one entry per finished job; a failure is stored as a null value so it still counts
        // toward completion.
        final Map<Integer, File> fileMap = new HashMap<>();
        Log.i("Zphoto_MediaCompress", "本地压缩共计" + paths.size() + "个文件");
        for (int i = 0; i < paths.size(); i++) {
            // Copy of i for the anonymous listener, which also ties each result to its input
            // position.
            final int index = i;
            launch(context, i, paths.get(i), new MediaCompressListener() {
                @Override
                public void onFail() {
                    Log.i("Zphoto_MediaCompress", "当前第" + index + "个文件压缩异常了！");
                    fileMap.put(index, null);
                    callback(fileMap, paths, compressListener);
                }

                @Override
                public void onSuccess(File file) {
                    Log.i("Zphoto_MediaCompress", "当前第" + index + "个文件压缩完成");
                    fileMap.put(index, file);
                    callback(fileMap, paths, compressListener);
                }
            });
        }
    }

    private static void callback(Map<Integer, File> fileMap, List<String> paths, MediasCompressListener compressListener) {
        // HashMap counts keys with null values, so completion is reached once all paths have
        // reported, and a second report for the same index does not add to the size. Example: 3
        // paths with index 1 failing give the map {0:f0, 1:null, 2:f2} and the files [f0, f2].
        if (fileMap.size() == paths.size()) {
            //全部回调执行完成
            List<File> files = new ArrayList<>();
            // Reading keys 0 to size-1 keeps the input order among the files that succeeded.
            for (int i = 0; i < fileMap.size(); i++) {
                File file = fileMap.get(i);
                if (file != null) {
                    files.add(file);
                }
            }
            Log.i("Zphoto_MediaCompress", "压缩任务完成，成功返回数量：" + files.size());
            compressListener.onSuccess(files);
        }
    }

    public static void launch(Context context, final int index, String filePath, final MediaCompressListener compressListener) {
        // Image output goes to the external cache when storage is mounted, otherwise to the
        // internal cache.
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        if (isImageFile(filePath)) {
            Log.i("Zphoto_MediaCompress", "当前第" + index + "个文件是图片");
            //说明是这个文件是图片组件
            Luban.with(context)
                    .load(new File(filePath))
                    .setTargetDir(cachePath)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.i("Zphoto_MediaCompress", "当前第" + index + "个图片文件开始压缩");
                            if (compressListener != null) {
                                compressListener.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i("Zphoto_MediaCompress", "当前第" + index + "个图片文件压缩成功");
                            if (compressListener != null) {
                                compressListener.onSuccess(file);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.i("Zphoto_MediaCompress", "当前第" + index + "个图片文件压缩失败");
                            if (compressListener != null) {
                                compressListener.onFail();
                            }
                        }
                    }).launch();
        } else {
            //说明是这个文件是视频组件
            final String savePath = PhotoPicker.getInstance().getImageDefaultCacheDirPath() + "/camera_" + System.currentTimeMillis() + "_" + index + ".mp4";
            Log.i("Zphoto_MediaCompress", "当前第" + index + "个文件是视频");
            VideoCompress.compressVideoLow(filePath, savePath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    Log.i("Zphoto_MediaCompress", "当前第" + index + "个视频文件开始压缩");
                    if (compressListener != null) {
                        compressListener.onStart();
                    }
                }

                @Override
                public void onSuccess() {
                    Log.i("Zphoto_MediaCompress", "当前第" + index + "个视频文件压缩成功");
                    if (compressListener != null) {
                        // The listener receives a File for savePath, the target given to the
                        // compressor.
                        compressListener.onSuccess(new File(savePath));
                    }
                }

                @Override
                public void onFail() {
                    Log.i("Zphoto_MediaCompress", "当前第" + index + "个视频文件压缩失败");
                    if (compressListener != null) {
                        compressListener.onFail();
                    }
                }

                @Override
                public void onProgress(float percent) {
                    // Only the video path reports progress; image jobs never call onProgress.
                    if (compressListener != null) {
                        compressListener.onProgress(percent);
                    }
                }
            });
        }
    }

    /**
     * Decodes bounds only, without loading pixels; outWidth stays -1 when the file cannot be
     * decoded, so unreadable or non-image files are treated as video.
     */
    private static boolean isImageFile(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth != -1;
    }

    public static abstract class MediaCompressListener {

        /**
         * onStart and onProgress default to no-ops; subclasses must supply onSuccess and onFail.
         */
        public void onStart() {

        }

        public void onProgress(float progress) {

        }

        public abstract void onSuccess(File file);

        public abstract void onFail();
    }

    public static abstract class MediasCompressListener {

        /**
         * The batch listener gets only the successful files, with no separate failure callback.
         */
        public abstract void onSuccess(List<File> files);
    }

}
