/*
 * Compresses local media files into the app's cache directory, choosing a path per file by probing
 * it as an image. A file that decodes as a bitmap goes through Luban; anything else is treated as
 * video and written by VideoCompress at medium quality to a new .mp4 in the cache. The list-level
 * launch starts one per-file job per path and records each outcome by its index. Once every index
 * has reported, it hands the successful files, in input order, to a single callback.
 */
package com.brivitro.framework.compress;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.brivitro.framework.compress.video.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MediaCompress {

    /**
     * 进行本地压缩
     *
     * @param listener    压缩过程监听
     */
    public static void launch(final Context context, final List<String> sourcePathList, final MediasCompressListener listener) {
        // Shared by all per-file listeners of one batch, keyed by input index.
        final Map fileMap = new HashMap<Integer, File>();
        Log.i("Lego_ZMAS_MediaCompress", "本地压缩共计" + sourcePathList.size() + "个文件");
        // All jobs start in this loop; they can finish in any order, which is why results are
        // keyed by index. An empty list starts nothing, so onSuccess is never called.
        for (int i = 0; i < sourcePathList.size(); i++) {
            final int index = i;
            launch(context, i, sourcePathList.get(i), new MediaCompressListener() {
                @Override
                public void onFail() {
                    Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个文件压缩异常了！");
                    // Storing null keeps the key, so a failed file still counts toward the
                    // completion check.
                    fileMap.put(index, null);
                    callback(fileMap, sourcePathList, listener);
                }

                @Override
                public void onSuccess(File file) {
                    Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个文件压缩完成");
                    fileMap.put(index, file);
                    callback(fileMap, sourcePathList, listener);
                }
            });
        }
    }

    private static void callback(Map<Integer, File> fileMap, List<String> sourcePathList, MediasCompressListener listener) {
        // Fires only once the map holds one entry per source path; with 3 paths, the third outcome
        // to arrive triggers it, whichever index that is.
        if (fileMap.size() == sourcePathList.size()) {
            List<File> compressSListFile = new ArrayList<>();
            // Walks indices 0 to size-1 so the output keeps the source order and skips failures:
            // outcomes {0:a, 1:null, 2:c} produce [a, c].
            for (int i = 0; i < fileMap.size(); i++) {
                File compressFile = fileMap.get(i);
                if (compressFile != null) {
                    compressSListFile.add(compressFile);
                }
            }

            Log.i("Lego_ZMAS_MediaCompress", "压缩任务完成，成功返回数量：" + compressSListFile.size());
            listener.onSuccess(compressSListFile);
        }
    }

    /**
     * 进行本地压缩
     *
     * @param sourcePath  源文件路径
     * @param listener    压缩过程监听
     */
    public static void launch(final Context context, final int index, final String sourcePath, final MediaCompressListener listener) {

        // Uses the external cache when external storage is mounted or not removable, otherwise the
        // internal cache.
        String cacheDir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir().getPath();
        } else {
            cacheDir = context.getCacheDir().getPath();
        }

        final String finalCacheDir = cacheDir;
        // Files that cannot be decoded as bitmaps, videos included, take the video branch.
        if (isImageFile(sourcePath)) {
            Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个文件是图片");
            Luban.with(context)
                    .load(new File(sourcePath))
                    .setTargetDir(finalCacheDir)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个图片文件开始压缩");
                            if (null != listener) {
                                listener.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个图片文件压缩成功");
                            if (null != listener) {
                                listener.onSuccess(file);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个图片文件压缩失败");
                            if (null != listener) {
                                listener.onFail();
                            }
                        }
                    }).launch();
        } else {
            // The name comes from the current time in milliseconds plus the input index, so videos
            // started together in the same list get distinct output paths.
            final String cacheFileName = finalCacheDir + "/" + System.currentTimeMillis() + "_" + index + ".mp4";
            Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个文件是视频");
            // 以中等质量压缩视频
            VideoCompress.compressVideoMedium(sourcePath, cacheFileName, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个视频文件开始压缩");
                    if (null != listener) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess() {
                    Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个视频文件压缩成功");
                    if (null != listener) {
                        // VideoCompress reports success without a file, so the output path chosen
                        // before starting is wrapped here.
                        listener.onSuccess(new File(cacheFileName));
                    }
                }

                @Override
                public void onFail() {
                    Log.i("Lego_ZMAS_MediaCompress", "当前第" + index + "个视频文件压缩失败");
                    if (null != listener) {
                        listener.onFail();
                    }
                }

                @Override
                public void onProgress(float percent) {
                    if (null != listener) {
                        listener.onProgress(percent);
                    }
                }
            });
        }
    }

    private static boolean isImageFile(String filePath) {
        // Decodes only the header bounds without allocating pixels; outWidth stays -1 when
        // decoding fails.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Return false if the file is not an image
        return options.outWidth != -1;
    }

    /**
     * Per-file callbacks: only onSuccess and onFail must be implemented, onStart and onProgress do
     * nothing by default, and onProgress is called only on the video path.
     */
    public abstract static class MediaCompressListener {
        public void onStart() {

        }

        public abstract void onSuccess(File compressFile);

        public void onProgress(float progress) {

        }

        public abstract void onFail();
    }

    /**
     * Called once per batch with the successful files; there is no separate failure callback, so
     * failures only shorten the list.
     */
    public abstract static class MediasCompressListener {
        public abstract void onSuccess(List<File> compressFileList);
    }

}
