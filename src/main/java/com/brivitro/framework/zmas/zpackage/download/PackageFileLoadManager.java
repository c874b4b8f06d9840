/*
 * Fetches files by URL into an app-private preload cache and delivers them to a caller-chosen
 * directory, either as a plain copy or unzipped. Every cached or delivered file is named by the
 * MD5 of its URL, so one URL always maps to the same name in both places. preLoad only fills the
 * cache; load first looks in the target directory, then in the cache, and downloads only when both
 * miss. A download goes to a temp file, is copied into the cache, and is then checked against the
 * expected MD5. Background work is posted to the instance's WorkThreadQueue, and results from load
 * reach the caller through a main-thread Handler.
 */
package com.brivitro.framework.zmas.zpackage.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.queue.WorkThreadQueue;
import com.brivitro.framework.zmas.zpackage.download.zip.ZipFileUtils;
import com.brivitro.framework.zmas.zpackage.utils.FileMD5Util;
import com.brivitro.framework.zmas.zpackage.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class PackageFileLoadManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile PackageFileLoadManager mInstance;

    private static final String THREAD_NAME = "zmas-package-file-load-thread";

    private static final String TAG = "[ZMAS_Package]_LoadFile";

    private static final String LOG_TAG = "[ZMAS_Package]";

    /**
     * Relative to ApplicationManager's file directory; every method builds its cache location from
     * this same path.
     */
    private static final String DOWNLOAD_FILE_CACHE_PATH = "zmas" + File.separator + "package" + File.separator + "preload";

    /**
     * Nested inside the cache directory, so clearCache removes leftover temp files as well.
     */
    private static final String DOWNLOAD_FILE_TMP_PATH = DOWNLOAD_FILE_CACHE_PATH + File.separator + "tmp";

    private final Handler mainHandler;

    private final WorkThreadQueue workThreadQueue;

    /**
     * One shared exception instance is passed to every onError call, so it never says which step
     * failed; the log lines do.
     */
    private final PackageLoadFileException packageLoadFileException;

    private PackageFileLoadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Both preLoad and loadFile post their blocking network and disk work to this queue
        // instead of running it on the caller's thread.
        workThreadQueue = WorkThreadQueue.create(THREAD_NAME);
        packageLoadFileException = new PackageLoadFileException();
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static PackageFileLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (PackageFileLoadManager.class) {
                if (mInstance == null) {
                    mInstance = new PackageFileLoadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 预加载文件
     *
     * @param url 文件下载地址
     */
    public void preLoad(@NonNull String url) {
        preLoad(url, "");
    }

    /**
     * 预加载文件
     *
     * @param url 文件下载地址
     * @param md5 文件md5值
     */
    public void preLoad(@NonNull String url, @NonNull String md5) {
        // Invalid URLs are only logged, since preLoad has no callback to report failure.
        if (!isDownloadUrl(url)) {
            ZMASManager.logger.error(LOG_TAG, "文件预加载链接校验异常", url);
            return;
        }
        // A null hash ends the preload, because without it there is no cache file name.
        String cacheFileName = MD5Util.getMD5String(url);
        if (cacheFileName == null) {
            ZMASManager.logger.error(LOG_TAG, "文件预加载异常", "MD5校验失败");
            return;
        }
        final File cacheFileDir = new File(ApplicationManager.getInstance().getFileDir(), DOWNLOAD_FILE_CACHE_PATH);
        //noinspection ResultOfMethodCallIgnored
        cacheFileDir.mkdirs();
        //校验本地是否存在
        final File localFile = new File(cacheFileDir, cacheFileName);
        // This cheap check on the caller's thread avoids queuing work for a URL that is already
        // cached.
        if (localFile.exists()) {
            ZMASManager.logger.debug(LOG_TAG, "文件已预加载");
            return;
        }
        workThreadQueue.post(() -> {
            File targetFile = new File(cacheFileDir, cacheFileName);
            //查询文件是否已下载
            if (targetFile.exists()) {
                ZMASManager.logger.debug(LOG_TAG, "文件已预加载");
                return;
            }
            // The target's parent is the cache directory, so preloading only fills the cache and
            // copies nothing anywhere else.
            File downLoadCacheFile = downLoadFile(url, targetFile.getParent(), targetFile.getName(), md5);
            if (downLoadCacheFile == null || !downLoadCacheFile.exists()) {
                ZMASManager.logger.error(LOG_TAG, "文件预加载异常");
                return;
            }
            ZMASManager.logger.debug(LOG_TAG, "文件预加载成功", "文件缓存目录：" + downLoadCacheFile.getAbsolutePath());
        });
    }

    private boolean isDownloadUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Failed input checks call onError on the caller's thread, but every result from loadFile is
     * re-posted to the main thread through mainHandler.
     */
    public void load(final @NonNull String url, final @NonNull String path, final boolean unZip, String md5, final @Nullable PackageLoadFileCallback packageLoadFileCallback) {
        if (!isDownloadUrl(url)) {
            ZMASManager.logger.error(LOG_TAG, "文件预加载异常", "下载链接异常：" + url);
            if (packageLoadFileCallback != null) packageLoadFileCallback.onError(packageLoadFileException);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            ZMASManager.logger.error(LOG_TAG, "文件预加载异常", "缓存目录为空");
            if (packageLoadFileCallback != null) packageLoadFileCallback.onError(packageLoadFileException);
            return;
        }
        // The wrapper lets loadFile report results from any thread, including its synchronous
        // early success, while the caller always receives them on the main thread.
        loadFile(url, path, unZip, md5, new PackageLoadFileCallback() {
            @Override
            public void onSuccess(final String path) {
                if (packageLoadFileCallback != null)
                    mainHandler.post(() -> packageLoadFileCallback.onSuccess(path));
            }

            @Override
            public void onError(Exception e) {
                if (packageLoadFileCallback != null)
                    mainHandler.post(() -> packageLoadFileCallback.onError(e));
            }
        });
    }

    /**
     * Tries three sources in order: the existing file in path, a cached copy, and finally a fresh
     * download into the cache.
     */
    private void loadFile(@NonNull final String url, @NonNull final String path, final boolean unZip, String md5, final @NonNull PackageLoadFileCallback packageLoadFileCallback) {
        //解析链接生文件名
        String cacheFileName = MD5Util.getMD5String(url);
        if (cacheFileName == null) {
            ZMASManager.logger.error(LOG_TAG, "加载文件链接MD5获取异常");
            packageLoadFileCallback.onError(packageLoadFileException);
            return;
        }
        final File cacheFileDir = new File(ApplicationManager.getInstance().getFileDir(), DOWNLOAD_FILE_CACHE_PATH);
        //noinspection ResultOfMethodCallIgnored
        cacheFileDir.mkdirs();
        //校验本地是否存在
        final File localFile = new File(path, cacheFileName);
        if (localFile.exists()) {
            ZMASManager.logger.info(LOG_TAG, "文件已存在");
            packageLoadFileCallback.onSuccess(localFile.getAbsolutePath());
            return;
        }
        workThreadQueue.post(() -> {
            ZMASManager.logger.info(LOG_TAG, "文件加载", "url:" + url + " MD5:" + cacheFileName + " path:" + path);
            File targetFile = new File(path, cacheFileName);
            //查询文件是否已下载
            if (targetFile.exists()) {
                ZMASManager.logger.info(LOG_TAG, "文件已存在");
                packageLoadFileCallback.onSuccess(targetFile.getAbsolutePath());
                return;
            }
            //查询缓存
            File cacheFile = new File(cacheFileDir, cacheFileName);
            //缓存中存在
            if (cacheFile.exists()) {
                String oldFilePath = cacheFile.getAbsolutePath();
                String newFilePath = targetFile.getAbsolutePath();
                File copyFile = unZip ?
                        ZipFileUtils.unZipFile(new File(oldFilePath), new File(newFilePath)) :
                        //开始拷贝文件
                        copyFile(oldFilePath, newFilePath);
                //拷贝完成，校验结果
                if (copyFile == null || !copyFile.exists()) {
                    //移除缓存文件
                    ZMASManager.logger.info(LOG_TAG, "缓存文件移除，重新下载文件");
                    // A cache file that cannot be copied or unzipped is deleted, and control falls
                    // through to a fresh download instead of failing.
                    FileUtil.delete(cacheFile);
                } else {
                    ZMASManager.logger.info(LOG_TAG, "指定目录文件缓存成功");
                    packageLoadFileCallback.onSuccess(copyFile.getAbsolutePath());
                    return;
                }
            }
            // Downloads into the cache directory, not straight into path, so later loads of the
            // same URL into other directories can reuse the cached file.
            File downLoadCacheFile = downLoadFile(url, cacheFileDir.getAbsolutePath(), cacheFileName, md5);
            if (downLoadCacheFile == null || !downLoadCacheFile.exists()) {
                ZMASManager.logger.error(LOG_TAG, "文件下载失败");
                packageLoadFileCallback.onError(packageLoadFileException);
                return;
            }
            ZMASManager.logger.debug(LOG_TAG, "文件下载成功");
            String oldFilePath = downLoadCacheFile.getAbsolutePath();
            String newFilePath = targetFile.getAbsolutePath();
            // The downloaded file stays in the cache after this copy; only the target-side result
            // is returned.
            File copyFile = unZip ?
                    ZipFileUtils.unZipFile(new File(oldFilePath), new File(newFilePath)) :
                    //开始拷贝文件
                    copyFile(oldFilePath, newFilePath);
            //拷贝完成，校验结果
            if (copyFile == null || !copyFile.exists()) {
                ZMASManager.logger.error(LOG_TAG, "文件缓存指定目录失败");
                packageLoadFileCallback.onError(packageLoadFileException);
                return;
            }
            ZMASManager.logger.debug(LOG_TAG, "文件缓存指定目录成功");
            packageLoadFileCallback.onSuccess(copyFile.getAbsolutePath());
        });
    }

    /**
     * 清理文件缓存
     */
    public void clearCache() {
        // Removes the whole preload tree, temp files included; files already delivered to callers'
        // paths are left alone.
        File cacheDir = new File(ApplicationManager.getInstance().getFileDir(), DOWNLOAD_FILE_CACHE_PATH);
        FileUtil.delete(cacheDir);
    }

    /**
     * 判断预加载文件是否存在
     *
     * @param url  文件下载地址
     * @param path 文件期望路径
     * @return 是否存在
     */
    public boolean isLoadFileExists(@NonNull String url, @NonNull String path) {
        // A true result may come from the cache alone, in which case load would still need a copy
        // or unzip step, but no download.
        String cacheFileName = MD5Util.getMD5String(url);
        ZMASManager.logger.debug(LOG_TAG, "文件校验", "url:" + url + " MD5:" + cacheFileName + " path:" + path);
        if (cacheFileName == null) return false;
        File targetFile = new File(path, cacheFileName);
        File cacheFile = new File(new File(ApplicationManager.getInstance().getFileDir(), DOWNLOAD_FILE_CACHE_PATH), cacheFileName);
        return targetFile.exists() || cacheFile.exists();
    }

    /**
     * 获取指定目录下已加载的文件
     *
     * @param url  文件下载地址
     * @param path 文件期望路径
     * @return 文件，不存在时为null
     */
    public File getLoadFile(@NonNull String url, @NonNull String path) {
        // Unlike isLoadFileExists, this looks only in the caller's path and ignores the cache.
        String cacheFileName = MD5Util.getMD5String(url);
        ZMASManager.logger.debug(LOG_TAG, "文件获取", "url:" + url + " MD5:" + cacheFileName + " path:" + path);
        if (cacheFileName == null) return null;
        File targetFile = new File(path, cacheFileName);
        return targetFile.exists() ? targetFile : null;
    }

    /**
     * 文件下载
     *
     * @param url          链接
     * @param cacheDirPath 缓存目录
     * @param cacheFile    缓存文件名
     */
    private File downLoadFile(String url, String cacheDirPath, String cacheFile, String md5) {
        ZMASManager.logger.debug(LOG_TAG, "文件开始下载");
        // Temp name is the cache name plus ".tmp". Any stale temp file from an earlier attempt is
        // deleted first, so each download starts from an empty file.
        File cacheTmpFileDir = new File(ApplicationManager.getInstance().getFileDir(), DOWNLOAD_FILE_TMP_PATH);
        //noinspection ResultOfMethodCallIgnored
        cacheTmpFileDir.mkdirs();
        //校验本地是否存在
        File cacheFileTmp = new File(cacheTmpFileDir, cacheFile + ".tmp");
        if (cacheFileTmp.exists()) {
            FileUtil.delete(cacheFileTmp);
            ZMASManager.logger.debug(LOG_TAG, "临时文件缓存移除");
        }
        try {
            Response response = ZNet.downLoad().url(url).execute();
            // A null response, a non-success status or a missing body is treated as a failed
            // download and returns null.
            if (response == null || !response.isSuccessful() || response.body() == null) {
                ZMASManager.logger.error(LOG_TAG, "文件下载失败");
                return null;
            }
            // The body is written to the temp file before anything is placed in the cache
            // directory.
            File zipFile = saveFile(response.body(), cacheTmpFileDir.getAbsolutePath(), cacheFileTmp.getName());
            if (!zipFile.exists()) {
                ZMASManager.logger.error(LOG_TAG, "临时文件下载失败");
                return null;
            }
            ZMASManager.logger.debug(LOG_TAG, "临时文件下载成功");
            // The final cache file is produced by copying the temp file; the temp file is deleted
            // right after, whether or not the copy worked.
            File downLoadFile = copyFile(zipFile.getAbsolutePath(), new File(cacheDirPath, cacheFile).getAbsolutePath());
            ZMASManager.logger.debug(LOG_TAG, "文件下载完成");
            FileUtil.delete(zipFile);
            ZMASManager.logger.debug(LOG_TAG, "移除下载临时文件");
            String downLoadFileMd5 = FileMD5Util.getFileMD5(downLoadFile);
            // The hash is checked after the copy into the cache, so on a mismatch the cache file
            // is deleted and null is returned; a file that fails the check never stays cached.
            if (!FileMD5Util.compareFileMD5(md5, downLoadFileMd5)) {
                FileUtil.delete(downLoadFile);
                ZMASManager.logger.error(LOG_TAG, "MD5校验失败");
                return null;
            }
            return downLoadFile;
        } catch (IOException e) {
            ZMASManager.logger.error(LOG_TAG, "文件下载异常", e);
            return null;
        }
    }

    /**
     * 文件拷贝
     *
     * @param oldPathFile 拷贝源地址
     * @param newPathFile 拷贝目标地址
     */
    private File copyFile(final String oldPathFile, final String newPathFile) {
        ZMASManager.logger.debug(LOG_TAG, "文件开始拷贝");
        //源文件是否存在
        if (!new File(oldPathFile).exists()) {
            ZMASManager.logger.debug(LOG_TAG, "文件不存在");
            return null;
        }
        //拷贝文件
        File file = new File(newPathFile);
        // Creates the parent directories and an empty target when it is missing; an existing
        // target is truncated when the output stream opens.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException e) {
                ZMASManager.logger.error(LOG_TAG, "拷贝目标文件创建失败", e);
                return null;
            }
        }

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(oldPathFile);
            fileOutputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks and flushes after each write.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
                fileOutputStream.flush();
            }
            ZMASManager.logger.debug(LOG_TAG, "文件拷贝成功");
        } catch (Throwable e) {
            ZMASManager.logger.error(LOG_TAG, "文件拷贝失败", e);
            FileUtil.delete(file);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ZMASManager.logger.error(LOG_TAG, "文件拷贝失败，资源关闭", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ZMASManager.logger.error(LOG_TAG, "文件拷贝失败，资源关闭", e);
                }
            }
        }
        return file;
    }

    /**
     * An IOException propagates to downLoadFile, which logs it and returns null. The body and both
     * streams are closed in the finally block whether or not the write succeeded.
     */
    private File saveFile(ResponseBody body, String destFileDir, String destFileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            File dir = new File(destFileDir);
            // Creates the temp directory if it is missing, even though downLoadFile already made
            // it.
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, destFileName);
            // Opening the stream truncates any existing file with the same name, so bytes from an
            // earlier attempt never remain.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return file;
        } finally {
            if (body != null) {
                body.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
