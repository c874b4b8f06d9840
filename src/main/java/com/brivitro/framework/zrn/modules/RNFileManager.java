/*
 * Exposes file-system operations to the JavaScript side as a React Native module, with every
 * method taking path strings and answering through a callback. When a path is missing or
 * unreadable, or an exception occurs, the answer is false, an empty array or an empty map.
 * copyFile and moveFile stream bytes through a 1024-byte buffer, and remove hands recursive
 * deletion to deleteFile. compressImage decodes an image twice, first its bounds and then its
 * pixels, and returns either a base64 string or the path of a saved copy.
 */
package com.brivitro.framework.zrn.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.tools.Base64Util;
import com.brivitro.framework.tools.CompressUtil;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.CameraUtil;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Describe: file manager module class.
 */
public class RNFileManager extends LegoRNJavaModule {

    public RNFileManager(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNFileManager";
    }

    @ReactMethod
    public void documentPath(final Callback callback) {
        ZRNLog.d("RNFileManager, documentPath");
    }

    @ReactMethod
    public void cachePath(final Callback callback) {
        ZRNLog.d("RNFileManager, cachePath");
    }

    @ReactMethod
    public void libraryPath(final Callback callback) {
        ZRNLog.d("RNFileManager, libraryPath");
    }

    @ReactMethod
    public void isFile(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, isFile path=" + path);
        // A null callback returns before touching the file system, since there is nobody to
        // answer.
        if (callback == null) {
            return;
        }
        try {
            File file = new File(path);
            boolean value = false;
            // File.isFile is false for directories and for paths that do not exist, so both answer
            // false without throwing.
            if (file.isFile()) {
                value = true;
            }
            callback.invoke(value);
        } catch (Throwable th) {
            th.printStackTrace();
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void isDirectory(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, isDirectory path=" + path);
        if (callback == null) {
            return;
        }
        try {
            File file = new File(path);
            boolean value = false;
            if (file.isDirectory()) {
                value = true;
            }
            callback.invoke(value);
        } catch (Throwable th) {
            th.printStackTrace();
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void makeDir(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, makeDir path=" + path);
        // If the directory still does not exist after FileUtil.createDir, mkdirs below also
        // creates any missing parent directories.
        FileUtil.createDir(path);
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The callback receives true whenever no exception is thrown.
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void copyFile(final String from, final String to, final Callback callback) {
        ZRNLog.d("RNFileManager, copyFile from=" + from + " to=" + to);
        try {
            File file = new File(from);
            // The source must be an existing, readable regular file, so a directory or a missing
            // path answers false before the destination is opened.
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                if (callback != null) {
                    callback.invoke(false);
                }
                return;
            }
            FileInputStream inputStream = new FileInputStream(from);
            // Opening the destination creates the file or truncates an existing one, so its old
            // content is replaced.
            FileOutputStream outputStream = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int readNum = 0;
            // read returns -1 at end of stream, and only readNum bytes are written because the
            // last chunk can be partial; a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((readNum = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readNum);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void moveFile(final String from, final String to, final Callback callback) {
        ZRNLog.d("RNFileManager, moveFile from=" + from + " to=" + to);
        try {
            File file = new File(from);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                if (callback != null) {
                    callback.invoke(false);
                }
                return;
            }
            FileInputStream inputStream = new FileInputStream(from);
            FileOutputStream outputStream = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int readNum = 0;
            while ((readNum = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readNum);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // The source is deleted only after the copy has been flushed and closed; an exception
            // during copying skips this line, so the source stays in place.
            file.delete();
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void remove(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, remove path=" + path);
        try {
            File file = new File(path);
            // A path that does not exist answers false, and anything else is passed to deleteFile,
            // which handles files and whole directory trees.
            if (!file.exists()) {
                if (callback != null) {
                    callback.invoke(false);
                }
                return;
            }
            boolean result = deleteFile(file);
            if (callback != null) {
                callback.invoke(result);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void listDir(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, listDir path=" + path);
        if (callback == null) {
            return;
        }
        try {
            WritableArray writableArray = Arguments.createArray();
            File file = new File(path);
            // A missing, unreadable or non-directory path answers with an empty array rather than
            // false, so the JS side always receives an array.
            if (!file.exists() || !file.isDirectory() || !file.canRead()) {
                callback.invoke(writableArray);
                return;
            }
            // list returns bare entry names, not full paths; if it returns null, the loop throws
            // and the catch still answers with an empty array.
            String[] pathLists = file.list();
            for (String root : pathLists) {
                writableArray.pushString(root);
            }
            callback.invoke(writableArray);
        } catch (Throwable th) {
            th.printStackTrace();
            callback.invoke(Arguments.createArray());
        }
    }

    @ReactMethod
    public void write(final String data, final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, write data=" + data + " path=" + path);
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            // The whole string is encoded as UTF-8 and replaces any existing content; nothing is
            // appended.
            outputStream.write(data.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void toBase64(final String path, final Callback callback) {
        ZRNLog.d("RNFileManager, toBase64 path=" + path);
        // The map is created before the try so every exit sends the same object; a map without a
        // base64 key signals failure.
        WritableMap map = Arguments.createMap();
        try {
            File file = new File(path);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                if (callback != null) {
                    callback.invoke(map);
                }
                return;
            }
            String base64 = Base64Util.encodeBase64File(path);
            if (base64 != null) {
                map.putString("base64", base64);
            }
            if (callback != null) {
                callback.invoke(map);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (callback != null) {
                callback.invoke(map);
            }
        }
    }


    @ReactMethod
    public void compressImage(ReadableMap params, final Callback callback) {
        ZRNLog.d("RNFileManager, compressImage params=" + ReadableMapUtil.toJson(params));
        if (callback == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        if (params == null) {
            callback.invoke(map);
            return;
        }
        String path = ReadableMapUtil.getString(params, "path");
        // quality is the fraction of the original dimensions to aim for and defaults to 0.1; type
        // defaults to "path".
        double quality = ReadableMapUtil.getDouble(params, "quality", 0.1);
        String type = ReadableMapUtil.getString(params, "type", "path");
        if (!FileUtil.isExist(path)) {
            callback.invoke(map);
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // these sizes feed the sample-size calculation.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The target size is the original size scaled by quality; a 4000 by 3000 image at
            // quality 0.1 asks CompressUtil for 400 by 300.
            options.inSampleSize = CompressUtil.calculateInSampleSize(options, (int) (options.outWidth * quality), (int) (options.outHeight * quality));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Only the exact value "base64" returns encoded data, and any other type value saves
            // the bitmap to a new output path.
            if (TextUtils.equals("base64", type)) {
                String base64 = Base64Util.bitmapToBase64(bitmap);
                map.putString("base64", base64);
            } else {
                String output = CameraUtil.createEditImageOutputPath(Util.getApplication());
                CameraUtil.saveImage(bitmap, output);
                map.putString("path", output);
            }
            callback.invoke(map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callback.invoke(map);
        }
    }

    /**
     * Deletes a file, or a directory with everything under it, depth-first. The result tells only
     * whether the path was a file or directory; it is false for anything else, such as a path that
     * no longer exists, and on an exception.
     */
    protected boolean deleteFile(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return true;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // listFiles can return null, which is treated like an empty directory.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return true;
                }
                // Children are removed before the parent because File.delete does not remove a
                // non-empty directory.
                for (File child : childFile) {
                    deleteFile(child);
                }
                file.delete();
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
}
