/*
 * Exposes photo operations to React Native as the module "ZRNPhotos": a gallery picker, an image
 * editor, and saving a picture or video into shared storage. showPhotos stores the JavaScript
 * callback in a field and launches PhotoPicker on the UI thread. onShowPhotos later builds file
 * metadata on a worker thread and answers that callback on the UI thread. saveToCameraRoll hands
 * its promise to a SaveToCameraRoll task on the AsyncTask thread pool. That task downloads,
 * decodes or reads the source, then copies it with copyFileAndNotifyMediaScanner, which settles
 * the promise after the media scan.
 */
package com.brivitro.framework.zrn.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.GuardedAsyncTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.brivitro.framework.imageeditor.HandleListener;
import com.brivitro.framework.imageeditor.ImageEditorManager;
import com.brivitro.framework.net.DownloadManager;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.tools.Base64Util;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.thread.RNWorkThread;
import com.brivitro.framework.zrn.utils.CameraUtil;
import com.brivitro.framework.zrn.utils.RNUtil;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

@ReactModule(name = "")
public class RNPhotos extends LegoRNJavaModule {
    /**
     * Holds the callback of the most recent showPhotos call until the picker returns, because the
     * picker's result listener has no other way to reach it; a newer showPhotos call replaces it.
     */
    private Callback mShowPhotoCallback;
    /**
     * Rejection codes passed to the promise: UNABLE_TO_LOAD is used when a target directory is
     * missing or cannot be created, UNABLE_TO_SAVE for a rejected album name or a failed media
     * scan.
     */
    private static final String ERROR_UNABLE_TO_LOAD = "E_UNABLE_TO_LOAD";
    private static final String ERROR_UNABLE_TO_SAVE = "E_UNABLE_TO_SAVE";

    public RNPhotos(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returns without ever invoking the callback when there is no current activity or no params,
     * so JavaScript gets no answer in those cases.
     */
    @ReactMethod
    public void showPhotos(final ReadableMap params, final Callback callback){
        ZRNLog.d("RNPhotos, showPhotos params=" + ReadableMapUtil.toJson(params));
        if (getCurrentActivity() == null || params == null) {
            return;
        }

        mShowPhotoCallback = callback;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int maxSelectCount = ReadableMapUtil.getInt(params, "maxSelectCount", 1);//最大选择个数
                final int rowCount = ReadableMapUtil.getInt(params, "rowCount", 4);//每行显示个数
                final int assetType = ReadableMapUtil.getInt(params, "assetType", 0);//选择选择的类型
                final int orderType = ReadableMapUtil.getInt(params, "orderType", 0);//图片的排序
                final int startPosition = ReadableMapUtil.getInt(params, "startPosition", 0);//起始位置
                final int theme = ReadableMapUtil.getInt(params, "theme", 0);//主题
                final boolean canPreviewImage = ReadableMapUtil.getBoolean(params, "canPreviewImage", true);//是否可以预览图片
                final boolean showGetOriginalImage = ReadableMapUtil.getBoolean(params, "showGetOriginalImage", true);


                // Raw params are normalised before reaching the picker: maxSelectCount 0 becomes 1
                // and single mode, while 3 gives multi mode with a limit of 3; rowCount 2 falls
                // back to 4; assetType 0 means photos, 1 means videos and any other value means
                // both; startPosition 1 turns on reverse selection.
                PhotoPicker.getInstance()
                    .setMaxCount(Math.max(maxSelectCount, 1))
                    .setSwitchType(maxSelectCount > 1? ImageSwitchType.MULTI : ImageSwitchType.SINGLE)
                    .setRowCount(rowCount >= 3? rowCount : 4)
                    .setMediaSelectType(assetType == 0 ? MediaSelectType.PHOTO : assetType == 1 ? MediaSelectType.VIDEO : MediaSelectType.ALL)
                    .setReverseSelect(startPosition == 1 ? true : false)
                    .setCanPreView(canPreviewImage)
                    .setShowOriginalDrawing(showGetOriginalImage)
                    .setSelectResultCallBack(new SelectResultCallBack(){
                        @Override
                        public void onResult(List<String> pathList, boolean isRecycler) {
                            ZRNLog.d("RNPhotos, SelectResultCallBack pathList=" + (pathList != null? pathList.toString() : ""));
                            onShowPhotos(pathList);
                        }
                    })
                    .setSelectErrorCallBack(new SelectErrorListener(){
                        @Override
                        public boolean onError(ErrorType type) {
                            if (type == ErrorType.MAX_COUNT) {
                                ZRNLog.e("你最多只能选择" + maxSelectCount + "个图片或视频");
                            } else if (type == ErrorType.VIDEO_PLAY) {
                                ZRNLog.e("视频播放异常");
                            } else {
                                ZRNLog.e("异常问题：" + type);
                            }

                            return false;
                        }
                    })
                    .launch(getCurrentActivity());
            }
        });
    }

    /**
     * The callback receives (true, "") when editing fails and (false, outputPath) when it
     * finishes, so the first argument is an error flag.
     */
    @ReactMethod
    public void editImage(final String filePath, final Callback callback){
        ZRNLog.d("RNPhotos, editImage filePath=" + filePath);
        if (getCurrentActivity() == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        // The output path is chosen before the UI-thread hop, so both listener methods refer to
        // the same tempPath.
        final String tempPath = CameraUtil.createEditImageOutputPath(getCurrentActivity());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageEditorManager.getInstance().init(getCurrentActivity());
                ImageEditorManager.getInstance().launchEditActivity(filePath, tempPath, new HandleListener() {
                    @Override
                    public void onError(int resultCode, String message) {
                        ZRNLog.d("RNPhotos, editImage onError code=" + resultCode + " msg=" + message);
                        if (callback != null) {
                            callback.invoke(true, "");
                        }
                    }

                    @Override
                    public void onEditFinished() {
                        ZRNLog.d("RNPhotos, editImage onEditFinished tempPath=" + tempPath);
                        if (callback != null) {
                            callback.invoke(false, tempPath);
                        }
                    }
                });
            }
        });
    }

    /**
     * The promise is rejected at once for a null or empty url; otherwise it is settled later by
     * the background task.
     */
    @ReactMethod
    public void saveToCameraRoll(final String url, final ReadableMap options, final Promise promise){
        ZRNLog.d("RNPhotos, saveToCameraRoll url=" + url + " options=" + ReadableMapUtil.toJson(options));
        if (TextUtils.isEmpty(url)) {
            promise.reject(new Exception("the url is empty"));
            return;
        }

        // The application context is passed so the task can reach the exception handler and run
        // the media scan without holding the activity.
        new SaveToCameraRoll(getContext(), url, options, promise).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null list leaves the stored callback unanswered; an empty list answers it with an empty
     * array.
     */
    private void onShowPhotos(final List<String> pathList){
        if (pathList == null) {
            return;
        }

        // Reading file sizes and picture dimensions touches the disk, so the array is built on the
        // worker thread rather than the UI thread.
        RNWorkThread.getInstance().run(new Runnable() {
            @Override
            public void run() {
                final WritableArray data = Arguments.createArray();

                for (int i = 0; i < pathList.size(); i++) {
                    String path = pathList.get(i);

                    WritableMap writableMap = Arguments.createMap();
                    // Every entry is labelled "image", even when the picker was set to videos.
                    writableMap.putString("type", "image");
                    writableMap.putString("path", path);

                    if (FileUtil.isExist(path)) {
                        File file = new File(path);
                        // RNUtil.getPictureSize returns height at index 0 and width at index 1,
                        // hence the swapped indices below.
                        int[] imageSize = RNUtil.getPictureSize(path);
                        writableMap.putInt("pixelWidth", imageSize[1]);
                        writableMap.putInt("pixelHeight", imageSize[0]);
                        // Size in bytes and both dates, as millisecond timestamps from
                        // lastModified, go into the map as doubles; creation and modification
                        // dates are the same value.
                        writableMap.putDouble("size", file.length());
                        writableMap.putDouble("creationDate",file.lastModified());
                        writableMap.putDouble("modificationDate", file.lastModified());
                    } else {
                        // A path that no longer exists still gets an entry, with zero for every
                        // numeric field, so the array length matches the picker's list.
                        writableMap.putInt("pixelWidth", 0);
                        writableMap.putInt("pixelHeight", 0);
                        writableMap.putDouble("size", 0);
                        writableMap.putDouble("creationDate", 0);
                        writableMap.putDouble("modificationDate", 0);
                    }

                    data.pushMap(writableMap);
                }

                // The callback is invoked on the UI thread, and reads the field at that moment.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mShowPhotoCallback != null) {
                            mShowPhotoCallback.invoke(data);
                        }
                    }
                });
            }
        });
    }


    @Override
    public String getName() {
        // The name JavaScript uses to look up this module.
        return "ZRNPhotos";
    }



    /**
     * 保存图片、视频到相册
     */
    protected static class SaveToCameraRoll extends GuardedAsyncTask<Void, Void> {

        /**
         * mOptions is read for the keys "album" and "type"; mPromise is settled exactly once along
         * each path below.
         */
        private final Context mContext;
        private final String mUrl;
        private final Promise mPromise;
        private final ReadableMap mOptions;

        public SaveToCameraRoll(ReactContext context, String url, ReadableMap options, Promise promise) {
            // GuardedAsyncTask passes uncaught runtime exceptions from doInBackgroundGuarded to
            // the React context's exception handler.
            super(context.getExceptionHandler());
            mContext = context;
            mUrl = url;
            mPromise = promise;
            mOptions = options;
        }

        @Override
        protected void doInBackgroundGuarded(Void... params) {
            try {
                if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {//网络图片
                    ZRNLog.d("RNPhotos, SaveToCameraRoll online url");

                    String name = mUrl.replaceAll("[?#].*", "");
                    name = name.substring(name.lastIndexOf("/"));
                    if (name.length() <= 1) {
                        name = "/IMG_" + System.currentTimeMillis() + ".jpg";
                    }
                    String filePath = CameraUtil.getCacheDirPath(Util.getApplication()) + File.separator + name;

                    DownloadManager.getInstance().start(mUrl, filePath, new DownloadManager.DownloadListener(){
                        @Override
                        public void onDownloadSuccess(File file) {
                            ZRNLog.d("RNPhotos, SaveToCameraRoll onDownloadSuccess");
                            // The cached download is deleted once copied, whether the copy
                            // succeeded or not, since copyFileAndNotifyMediaScanner reports
                            // through the promise rather than by throwing.
                            copyFileAndNotifyMediaScanner(file);
                            FileUtil.delete(file);
                        }

                        @Override
                        public void onDownloading(String url, long downloadedSize, long totalSize) {

                        }

                        @Override
                        public void onError(int status, String msg) {
                            ZRNLog.d("RNPhotos, SaveToCameraRoll onError code=" + status + " msg=" + msg);
                            mPromise.reject(new Exception(msg));
                        }
                    });
                } else if (mUrl.startsWith("data:image/")) {//base64的图片
                    ZRNLog.d("RNPhotos, SaveToCameraRoll base64");

                    // The decoded bitmap is written to a temporary file because the copy step
                    // works only on files; the temporary file is deleted afterwards.
                    Bitmap tempBitmap = Base64Util.base64ToBitmap(mUrl);
                    String path = CameraUtil.createEditImageOutputPath(Util.getApplication());

                    CameraUtil.saveImage(tempBitmap, path);
                    tempBitmap.recycle();
                    copyFileAndNotifyMediaScanner(new File(path));
                    FileUtil.delete(path);
                } else {//本地文件
                    ZRNLog.d("RNPhotos, SaveToCameraRoll local file");
                    // The local file is copied, not moved, so the source stays in place.
                    copyFileAndNotifyMediaScanner(new File(mUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown by the synchronous steps, for example an unreadable local
                // path, rejects the promise here.
                mPromise.reject(e);
            }
        }

        /**
         * Compares canonical paths, so ".." and symlinks are resolved first: with base
         * /x/Pictures, an album of "../Download" resolves to /x/Download and is rejected. An
         * IOException also yields false.
         */
        private static boolean isInsideDirectory(File base, File file) {
            try {
                String basePath = base.getCanonicalPath();
                String path = file.getCanonicalPath();
                // Appending the separator keeps a sibling such as /x/PicturesOld from matching the
                // base /x/Pictures.
                return path.equals(basePath) || path.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private void copyFileAndNotifyMediaScanner(File source) {
            // An empty "album" puts files directly in DCIM; a non-empty one puts them in a
            // subfolder of Movies when "type" is "video", and of Pictures otherwise.
            boolean useAlbum = !"".equals(mOptions.getString("album"));
            File environment;

            if(useAlbum) {
                if("video".equals(mOptions.getString("type"))) {
                    environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                } else {
                    environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }
            } else {
                environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }

            if (useAlbum) {
                File exportDir = new File(environment, mOptions.getString("album"));
                if (!isInsideDirectory(environment, exportDir)) {
                    mPromise.reject(ERROR_UNABLE_TO_SAVE, "Invalid album name");
                    return;
                }
                // mkdirs runs only when the folder is missing; a false result usually means
                // storage permission is absent, which is what the message suggests.
                if (!exportDir.exists() && !exportDir.mkdirs()) {
                    mPromise.reject(ERROR_UNABLE_TO_LOAD, "Album Directory not created. Did you request WRITE_EXTERNAL_STORAGE?");
                    return;
                }
                environment = exportDir;
            }

            // Also covers the DCIM case, where no directory is created by this code.
            if (!environment.isDirectory()) {
                mPromise.reject(ERROR_UNABLE_TO_LOAD, "External media storage directory not available");
                return;
            }

            File destination = new File(environment, source.getName());
            int n = 0;
            String fullSourceName = source.getName();
            String sourceName, sourceExt;

            // Splits on the last dot, so "a.b.jpg" gives name "a.b" and extension ".jpg"; a name
            // with no dot keeps an empty extension.
            if (fullSourceName.indexOf('.') >= 0) {
                sourceName = fullSourceName.substring(0, fullSourceName.lastIndexOf('.'));
                sourceExt = fullSourceName.substring(fullSourceName.lastIndexOf('.'));
            } else {
                sourceName = fullSourceName;
                sourceExt = "";
            }

            FileChannel input = null, output = null;
            try {
                // 文件存在的话，新文件名字会加上序号
                while (!destination.createNewFile()) {
                    // createNewFile succeeds only when the file did not exist, so for an existing
                    // "b.png" the loop tries "b_0.png", then "b_1.png", and stops at the first
                    // free name without overwriting anything.
                    destination = new File(environment, sourceName + "_" + (n++) + sourceExt);
                }

                input = new FileInputStream(source).getChannel();
                output = new FileOutputStream(destination).getChannel();
                // Copies the whole source in one call, from position 0 to the source's size.
                output.transferFrom(input, 0, input.size());
                input.close();
                output.close();

                // The promise is resolved only after the scan reports back, so JavaScript receives
                // the content URI of the indexed file rather than a file path.
                MediaScannerConnection.scanFile(
                        mContext,
                        new String[]{destination.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // A null URI means the scanner did not add the file to the media
                                // store.
                                if (uri != null) {
                                    mPromise.resolve(uri.toString());
                                } else {
                                    mPromise.reject(ERROR_UNABLE_TO_SAVE, "Could not add image to gallery");
                                }
                            }
                        }
                );
            } catch (IOException e) {
                mPromise.reject(e);
            } finally {
                // The isOpen checks skip channels already closed after a successful copy and close
                // those left open when an exception interrupted it.
                if (input != null && input.isOpen()) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null && output.isOpen()) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
