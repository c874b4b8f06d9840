/*
 * Checks whether a URL belongs to an offline package and, for such a URL, downloads that package
 * and reports the result through a callback. The app key is resolved on the caller's thread, the
 * app info is queried on a dedicated background thread, and the download is started from the main
 * thread. One lazily created instance starts the background thread in its constructor, and that
 * constructor also sets the static background handler. Error code 1001 means the app key was
 * missing; 1002 covers both a missing download link and a failed download.
 */
package com.brivitro.framework.webapp.protocol.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.brivitro.framework.webapp.offline.OfflineDownLoadListener;
import com.brivitro.framework.webapp.offline.OfflineDownloadManager;
import com.brivitro.framework.webapp.offline.OfflineInstallerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: ZMini管理类
 */
public class ZMiniManager {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ZMiniManager mInstance = null;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started only in the private constructor, which getInstance runs once.
     */
    private static final HandlerThread miniThread = new HandlerThread("webapp_zmini");
    /**
     * Stays null until the first getInstance call runs the constructor.
     */
    private static Handler miniHandler;

    private ZMiniManager() {
        miniThread.start();
        miniHandler = new Handler(miniThread.getLooper());
    }

    public static ZMiniManager getInstance() {
        if (mInstance == null) {
            synchronized (ZMiniManager.class) {
                if (mInstance == null) {
                    mInstance = new ZMiniManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 判断是否为离线包
     *
     * @param url
     */
    public boolean isMiniApp(String url) {
        return OfflineInstallerManager.getInstance().isOffline(url);
    }

    /**
     * 查询离线包下载链接并下载
     *
     * @param url      url
     * @param callback 回调
     */
    public void queryDownLoadUrl(String url, ZMiniDownLoadAppCallback callback) {
        //解析AppKey
        String appKey = OfflineInstallerManager.getInstance().getAppKey(url);
        // This check runs before anything is posted, so a missing or empty key reaches onFail
        // synchronously on the caller's thread.
        if (appKey == null || "".equals(appKey)) {
            callback.onFail(1001, "AppKey解析失败");
            return;
        }
        // The app info query runs off the main thread; its result is copied into a new map, and
        // the main-thread task reads that copy.
        miniHandler.post(() -> {
            //根据appkey查询应用信息（含下载链接）
            Map<String, Object> downloadUrl = new HashMap<>(OfflineInstallerManager.getInstance().queryAppInfo(appKey));
            //下载离线包
            mainHandler.post(() -> {
                // The value under download_url is cast to String, so any non-text value there
                // fails at this cast.
                String appUrl = (String) downloadUrl.get("download_url");
                if (appUrl == null || "".equals(appUrl)) {
                    callback.onFail(1002, "应用下载链接获取失败");
                    return;
                }
                // The downloaded package path from the listener is passed to the caller's
                // onSuccess unchanged.
                OfflineDownloadManager.getInstance().addDownloadTask(appUrl, appKey, new OfflineDownLoadListener() {
                    @Override
                    public void onSuccess(String path) {
                        callback.onSuccess(path);
                    }

                    @Override
                    public void onFail(String msg) {
                        // The listener's own message is not passed on; the caller gets code 1002,
                        // the same code used for a missing link.
                        callback.onFail(1002, "离线包下载失败");
                    }
                });
            });
        });
    }

    /**
     * onFail for code 1001 runs on the caller's thread, and onFail for a missing download link
     * runs on the main thread.
     */
    public interface ZMiniDownLoadAppCallback {
        void onSuccess(String miniAppPath);

        void onFail(int errorCode, String errorMsg);
    }
}
