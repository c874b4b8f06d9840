/*
 * Finds the local directory holding an offline H5 app's files, either by unpacking a zip bundled
 * in the APK assets or by fetching a package through ZMASPackage. Every path is built under
 * downloadDir, which init sets, so init has to run before any task. addDownloadTask picks the
 * source from OfflineInstallerManager's registry of bundled asset paths and its PRIORITY flag. It
 * reports the chosen directory, or a failure message, through OfflineDownLoadListener.
 * loadAssetsFile reuses an earlier unpack when one exists; otherwise unZipAssetsFile opens the
 * asset and unZip streams each entry to disk.
 */
package com.brivitro.framework.webapp.offline;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 离线包资源下载管理
 */
public class OfflineDownloadManager {

    /**
     * Root cache directory; it stays null until init runs, and each app's files live under
     * downloadDir/appKey.
     */
    private File downloadDir;

    private static OfflineDownloadManager mInstance;

    private OfflineDownloadManager() {

    }

    public static OfflineDownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineDownloadManager();
        }
        return mInstance;
    }

    /**
     * 初始化文件缓存目录
     * @param cachePath 缓存目录
     */
    public void init(String cachePath) {
        WebLog.i("离线包缓存路径：" + cachePath);
        downloadDir = new File(cachePath);
        if (!downloadDir.exists()) {
            // An existing directory is left as it is; only the mkdirs result is logged.
            WebLog.i("离线包缓存文件夹创建完成：" + downloadDir.mkdirs());
        }
    }

    /**
     * The order matters: an empty appKey fails at once, then a bundled-asset match is tried, then
     * an empty url is filled from queryAppInfo, a still-empty url fails, and last comes the
     * priority branch or the ZMAS branch.
     */
    public void addDownloadTask(String url, String appKey, OfflineDownLoadListener loadFileCallback) {
        WebLog.i("Offline DownloadAppFile");
        if (TextUtils.isEmpty(appKey)) {
            loadFileCallback.onFail("AppKey Not Null");
            return;
        }

        // 单独加入离线资源路径
        if (OfflineInstallerManager.getInstance().isOfflineLocalLoad(appKey)
                && TextUtils.equals(OfflineInstallerManager.getInstance().getH5LocalUrl(appKey), url)) {
            WebLog.i("load assets app...");
            loadAssetsFile(appKey, loadFileCallback);
            return;
        }

        if (TextUtils.isEmpty(url)) {
            // queryAppInfo can block on a synchronous remote query; downLoadOffline runs this
            // method through WebWorkThread.
            Map<String, String> appInfo = OfflineInstallerManager.getInstance().queryAppInfo(appKey);
            url = appInfo.get(OfflineInstallerManager.APP_DOWNLOAD_URL);
        }
        if (TextUtils.isEmpty(url)) {
            loadFileCallback.onFail("DownloadUrl Not Null");
            return;
        }

        //优先内置了相应应用
        if (!ZMASPackage.isLoadFileExists(url, new File(downloadDir, appKey).getAbsolutePath())
                && OfflineInstallerManager.getInstance().isPriorityLoad(appKey)) {
            WebLog.i("load assets file...");
            loadAssetsFile(appKey, loadFileCallback);

            //加载zmas文件
            ZMASPackage.loadFile(url, new File(downloadDir, appKey).getAbsolutePath(), null);
        } else {
            WebLog.i("load zmas file...");
            ZMASLogger.i("【webapp】 zmas load h5 file...");
            ZMASPackage.loadFile(url, new File(downloadDir, appKey).getAbsolutePath(), new PackageLoadFileCallback() {

                @Override
                public void onError(Exception e) {
                    ZMASLogger.i("【webapp】 zmas load h5 file error");
                    // A ZMAS failure falls back to the bundled zip only if a non-empty asset path
                    // is registered for this appKey.
                    if (OfflineInstallerManager.getInstance().isOfflineLocalLoad(appKey)) {
                        WebLog.i("zmas load file fail, load assets file...");
                        loadAssetsFile(appKey, loadFileCallback);
                    } else {
                        loadFileCallback.onFail("File load fail is " + e.getMessage());
                    }
                }

                @Override
                public void onSuccess(String path) {
                    ZMASLogger.i("【webapp】 zmas load h5 file success, path is " + path);
                    // The reported directory is the appKey folder inside the path ZMAS returns;
                    // for example, path /x and key demo give /x/demo.
                    loadFileCallback.onSuccess(new File(path, appKey).getAbsolutePath());
                }
            });
        }

    }

    private void loadAssetsFile(String appKey, OfflineDownLoadListener loadFileCallback) {
        // The child is the absolute form of appKey/assets, resolved against the working directory,
        // and java.io.File joins it under downloadDir. With working directory / and downloadDir
        // /c, key demo gives /c/demo/assets.
        File assetsDownFile = new File(downloadDir, new File(appKey, "assets").getAbsolutePath());
        File assetsFile = new File(assetsDownFile, appKey);
        // An existing assetsDownFile/appKey folder counts as a finished earlier unpack, so no zip
        // is read.
        if (assetsFile.exists()) {
            WebLog.i("assets cache file exists");
            loadFileCallback.onSuccess(assetsFile.getAbsolutePath());
        } else {
            WebLog.i("assets cache file unzip");
            File unZipDir = unZipAssetsFile(appKey, assetsDownFile);
            // A null result means unpacking failed and its directory was already deleted. On
            // success the appKey folder inside the unpacked directory is reported.
            if (unZipDir == null || !unZipDir.exists()) {
                loadFileCallback.onFail("Assets load fail");
            } else {
                loadFileCallback.onSuccess(new File(unZipDir.getAbsolutePath(), appKey).getAbsolutePath());
            }
        }
    }

    private File unZipAssetsFile(String appKey, File assetsDownFile) {
        if (assetsDownFile == null) {
            return null;
        }

        if (!assetsDownFile.exists()) {
            assetsDownFile.mkdirs();
        }
        // The registered bundled path is opened relative to the APK assets root.
        String localUrl = OfflineInstallerManager.getInstance().getH5LocalUrl(appKey);
        AssetManager assetManager = Util.getApplication().getApplicationContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(localUrl);
            File unZip = unZip(inputStream, assetsDownFile);
            return unZip;
        } catch (IOException e) {
            // Only a failure to open or read the asset lands here, and it removes the whole assets
            // cache folder for this app.
            FileUtil.delete(assetsDownFile);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns desDir itself, not an inner folder, so callers append the expected folder name.
     */
    private static File unZip(InputStream inputStream, File desDir) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName;
            // 循环对压缩包里的每一个文件进行解压
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(desDir, szName);
                    folder.mkdirs();
                } else {
                    File file = new File(desDir, szName);
                    if (!file.exists()) {
                        // Parent folders are created because an entry can arrive before its
                        // directory entry, or with no directory entry at all.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 将压缩文件内容写入到这个文件中
                    fileOutputStream = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取压缩文件内容
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }
                    // Closing each file here keeps at most one output open at a time; the finally
                    // block closes the last one again, which FileOutputStream allows.
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including one in the middle of a file, deletes the whole destination.
            // This keeps a half unpack from passing the exists check in loadAssetsFile later.
            FileUtil.delete(desDir);
            return null;
        } finally {
            //关闭所有的流，避免内存泄漏
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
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
        return desDir;
    }

}
