/*
 * Keeps SVG icons in the app's files directory and turns them into bitmaps. addIcons copies a
 * bundled asset zip into the cache once per module. loadIcons turns a "module/name" string into a
 * cached .svg file, downloading missing default-module icons. It parses that file into a Picture
 * on the work queue, then on the main thread draws it to a bitmap and pairs it with an optional
 * color filter. init must run first, because every queued task reads the stored Application.
 */
package com.brivitro.zmas.icons;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.brivitro.framework.network.ZNet;
import com.brivitro.zmas.icons.callback.ZMASAddIconsCallback;
import com.brivitro.zmas.icons.callback.ZMASLoadIconsCallback;
import com.brivitro.zmas.icons.data.Icons;
import com.brivitro.framework.zmas.queue.WorkThreadQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ZMASIconsManager {

    private static final String TAG = "zmas_icons";
    /**
     * The default module is set up by init from this asset archive, and it is the only module that
     * svg2Picture will download from the server.
     */
    private static final String DEFAULT_MODULE = "zicons";
    private static final String DEFAULT_MODULE_DIR = "zicons.zip";
    private static final String ICON_DOWNLOAD_URL = "https://oss.example/ziconfont/zicons/";
    /**
     * Relative to getFilesDir(), so with the default module, icons live under
     * files/zmas/icons/zicons/.
     */
    private static final String ICONS_CACHE_DIR = "zmas" + File.separator + "icons";
    private static final String FILE_TYPE = ".svg";
    private static final String WORK_THREAD_NAME = "zmas_icons_thread";

    /**
     * Extraction, lookups, downloads and SVG parsing all run as tasks on this queue, which keeps
     * blocking file and network work off the caller's thread.
     */
    private final WorkThreadQueue mWorkThreadQueue = WorkThreadQueue.create(WORK_THREAD_NAME);
    /**
     * Used only by loadIcons, so that bitmap creation and its callback happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init; tasks posted before init would fail when they call getFilesDir on null.
     */
    private Application mApplication;

    private static volatile ZMASIconsManager mInstance;

    /**
     * Creates the single instance on first use; the whole method holds the class lock.
     */
    public static ZMASIconsManager getInstance() {
        synchronized (ZMASIconsManager.class) {
            if (mInstance == null) {
                synchronized (ZMASIconsManager.class) {
                    if (mInstance == null) {
                        mInstance = new ZMASIconsManager();
                    }
                }
            }
            return mInstance;
        }
    }

    private ZMASIconsManager() {
    }

    /**
     * Queues extraction of the bundled default archive, with no callback.
     */
    public void init(Application application) {
        mApplication = application;
        addIcons(DEFAULT_MODULE, DEFAULT_MODULE_DIR, null);
    }

    /**
     * Returns without calling the callback if either argument is empty. The archive is extracted
     * only when the module folder is missing, so a folder that already exists is never refreshed.
     * The callback runs on the work queue. It gets the module folder when that already existed,
     * otherwise the unZip target, which is the icons root (files/zmas/icons), or null if
     * extraction failed.
     */
    public void addIcons(String module, String name, ZMASAddIconsCallback callback) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(name)) return;
        mWorkThreadQueue.post(() -> {
            Log.d(TAG, "添加资源文件信息：(module)" + module + ", (name)" + name);
            File imgPath = new File(mApplication.getFilesDir(), ICONS_CACHE_DIR);
            if (!imgPath.exists()) {
                imgPath.mkdirs();
            }
            File res = new File(imgPath, module);
            if (!res.exists()) {
                // extract the bundled asset archive into the cache directory
                res = unZip(name, imgPath.getAbsolutePath());
                Log.d(TAG, "资源解压完成");
            }
            if (callback != null) {
                callback.onAdded(res != null ? res.getAbsolutePath() : null);
            }
            if (res != null) {
                Log.d(TAG, module + " 资源缓存目录：" + res.getAbsolutePath());
            }
        });
    }

    /**
     * With no callback nothing happens. With null icons the callback fires right away on the
     * caller's thread with (null, null).
     */
    public void loadIcons(Icons icons, ZMASLoadIconsCallback callback) {
        if (callback == null) return;
        if (icons == null) {
            Log.d(TAG, "资源加载信息为空");
            callback.onLoad(null, null);
            return;
        }
        // Parsing runs on the work queue; bitmap creation and the callback are posted back to the
        // main thread.
        svg2Picture(icons.name, picture -> mainHandler.post(() -> {
            Bitmap bitmap = null;
            if (picture != null) {
                float width;
                float height;
                // An explicit size replaces the picture's own size, and the picture is scaled to
                // fit it rather than cropped.
                if (icons.size != null) {
                    height = icons.size.height;
                    width = icons.size.width;
                } else {
                    width = picture.getWidth();
                    height = picture.getHeight();
                }
                Log.d(TAG, "资源生成" + (icons.size == null ? "默认" : "自定义") + "大小(px):" + width + "*" + height);
                bitmap = createBitmap(picture, width, height);
            }
            // The filter is built even when the picture failed, so the callback may get a null
            // bitmap with a non-null filter.
            PorterDuffColorFilter pdcf = null;
            if (!TextUtils.isEmpty(icons.color)) {
                Log.d(TAG, "滤色器颜色：" + icons.color);
                try {
                    // Color.parseColor throws for strings it cannot read, such as "red1"; the
                    // catch leaves the filter null. SRC_ATOP paints the color only where the icon
                    // has pixels, keeping its alpha.
                    pdcf = new PorterDuffColorFilter(Color.parseColor(icons.color), PorterDuff.Mode.SRC_ATOP);
                    Log.d(TAG, "滤色器生成成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "滤色器生成异常：" + e.getMessage());
                }
            }
            callback.onLoad(bitmap, pdcf);
        }));
    }

    /**
     * Reports its result through the callback on the work queue, with null for every failure, so
     * callers never get an exception.
     */
    private void svg2Picture(String iconName, Svg2PictureCallback callback) {
        mWorkThreadQueue.post(() -> {
            // iconName is expected in the form "module/name"
            if (TextUtils.isEmpty(iconName) || !iconName.contains("/") || iconName.split("/").length != 2) {
                Log.d(TAG, "资源加载格式异常：" + iconName);
                callback.onCall(null);
                return;
            }
            String[] names = iconName.split("/");
            String module = names[0];
            String name = names[1];
            Log.d(TAG, "资源加载信息：(module)" + module + ",(name)" + name);
            // Input like "/home" passes the split check as ["", "home"] but is rejected here
            // because module is empty; "zicons/" splits to one part and fails earlier.
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(name)) {
                Log.d(TAG, "资源加载状态异常");
                callback.onCall(null);
                return;
            }
            File imgPath = new File(mApplication.getFilesDir(), ICONS_CACHE_DIR);
            if (!imgPath.exists()) {
                imgPath.mkdirs();
            }
            File res = new File(imgPath, module);
            if (!res.exists()) {
                res.mkdirs();
            }
            // Both "home" and "home.svg" become "home.svg". replace removes every ".svg", so
            // "a.svgb" becomes "ab.svg".
            String resName = name.replace(FILE_TYPE, "") + FILE_TYPE;
            res = new File(res, resName);
            if (!res.exists()) {
                Log.d(TAG, "加载资源不存在");
                // only the default module can be fetched online
                if (TextUtils.equals(DEFAULT_MODULE, module)) {
                    // The request URL is the base URL plus the normalized file name, and the file
                    // is saved under that same name in the module folder. A missing icon from any
                    // other module gives null.
                    res = downLoadIcon(resName, res.getParent(), res.getName());
                }
                if (res == null || !res.exists()) {
                    callback.onCall(null);
                    return;
                }
                Log.i(TAG, "在线资源下载完成");
            }
            String file = res.getAbsolutePath();
            Log.d(TAG, "资源缓存获取成功：" + file);
            // The overloaded svg2Picture(String) does the parsing, synchronously on this
            // work-queue task.
            Picture fromBitmap = svg2Picture(file);
            callback.onCall(fromBitmap);
        });
    }

    private interface Svg2PictureCallback {
        void onCall(Picture picture);
    }

    /**
     * Each entry's output path is unZipDir plus the entry name; a directory entry's trailing slash
     * is removed before mkdirs. Existing files are overwritten, because FileOutputStream truncates
     * them. Returns unZipDir itself on success, or null if the asset cannot be opened or the entry
     * list cannot be read.
     */
    private File unZip(String assetPath, String unZipDir) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(mApplication.getAssets().open(assetPath));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = ze.getName();
                if (ze.isDirectory()) {
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File parent = new File(unZipDir + File.separator + zipEntryName);
                    parent.mkdirs();
                } else {
                    File file = new File(unZipDir + File.separator + zipEntryName);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    try (FileOutputStream fout = new FileOutputStream(file)) {
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                            fout.flush();
                        }
                    } catch (IOException e) {
                        // Only the entry that failed is removed; extraction goes on with the next
                        // one.
                        file.delete();
                        Log.e(TAG, "资源解压异常：" + e.getMessage() + "，移除当前文件");
                    }
                }
            }
            return new File(unZipDir);
        } catch (IOException e) {
            Log.e(TAG, "资源解压异常：" + e.getMessage());
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs synchronously on the calling work-queue task. An unsuccessful status or an empty body
     * gives null, and so does an IOException, after it is logged.
     */
    private File downLoadIcon(String url, String dir, String name) {
        Log.d(TAG, "下载在线资源文件(" + url + ")");
        try {
            Response response = ZNet
                    .downLoad()
                    .url(ICON_DOWNLOAD_URL + url)
                    .execute();
            if (response == null || !response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "文件下载失败");
                return null;
            }
            return saveFile(response.body(), dir, name);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "文件下载异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * A failed write deletes the partial file and rethrows, so downLoadIcon never returns a
     * truncated icon. The finally block closes the body and both streams whether the copy
     * succeeded or not.
     */
    private File saveFile(ResponseBody body, String savePath, String fileName) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] buf = new byte[2048];
            int len;
            inputStream = body.byteStream();
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, fileName);
            fileOutputStream = new FileOutputStream(file);
            try {
                while ((len = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return file;
        } finally {
            if (body != null) {
                body.close();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns null when the file cannot be opened or is not valid SVG; the caller passes that null
     * straight through as a failure.
     */
    private Picture svg2Picture(String svgPath) {
        Picture picture = null;
        Log.d(TAG, "文件开始转换");
        try {
            SVG svg = SVG.getFromInputStream(new FileInputStream(svgPath));
            picture = svg.renderToPicture();
            Log.d(TAG, "文件转换成功");
        } catch (SVGParseException | IOException e) {
            e.printStackTrace();
            Log.d(TAG, "文件转换异常：" + e.getMessage());
        }
        return picture;
    }

    private Bitmap createBitmap(Picture picture, float width, float height) {
        Log.d(TAG, "BitMap开始生成");
        // Sizes are rounded up, so 23.4×10 gives a 24×10 bitmap, while the picture is drawn into
        // the exact 23.4×10 rect. A size that rounds to zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(picture, new RectF(0, 0, width, height));
        Log.d(TAG, "BitMap生成完成");
        return bitmap;
    }
}
