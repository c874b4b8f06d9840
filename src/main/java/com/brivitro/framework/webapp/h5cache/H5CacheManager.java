/*
 * Keeps a per-app table of cached H5 files and syncs it with a version server. checkVersion skips
 * the network if the stored table was synced within the debug or release interval. Otherwise
 * requestCacheTable posts the local version, then either saves the full table returned for a new
 * app or applies the server's add, update and delete entries to the local table. Tables live in an
 * in-memory ArrayMap backed by DataManager under one key per app, and findDownloadPath and
 * getAppVersion read them through getCacheFile.
 */
package com.brivitro.framework.webapp.h5cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.net.Networking;
import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.JsonUtil;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.auth.AuthUrlListener;
import com.brivitro.framework.webapp.bridge.bean.h5cache.CacheFile;
import com.brivitro.framework.webapp.bridge.bean.h5cache.CacheTag;
import com.brivitro.framework.webapp.bridge.bean.h5cache.H5Version;
import com.brivitro.framework.webapp.util.H5Util;
import com.brivitro.framework.zmas.ZMASLog;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.NetworkUtil;

import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class H5CacheManager {

    private static final String TAG = "H5CacheManager";

    /**
     * debug上次请求时间间隔
     */
    public static final long REQUEST_INTERVAL_TIME_DEBUG = 90 * 1000;

    /**
     * release上次请求时间间隔
     */
    public static final long REQUEST_INTERVAL_TIME_RELEASE = 600 * 1000;

    /**
     * User-facing failure messages: the first when the server has no version data for the app id,
     * the second when the request itself fails.
     */
    private static final String VERSION_CHECK_FAIL = "没有找到对应版本信息，请检查AppId信息";
    private static final String VERSION_CHECK_NET_FAIL = "应用信息获取异常，请检查网络...";

    private boolean isInDebugMode;

    /**
     * Created eagerly at class load; init configures this single shared instance.
     */
    private static H5CacheManager instance = new H5CacheManager();

    private H5Service service;

    /**
     * In-memory copy of each app's table, keyed by app id and filled lazily from DataManager.
     */
    private ArrayMap<String, CacheFile> hashMap;

    public static final String H5_APP_HOST = "http://127.0.0.1/";

    /**
     * Must run before checkVersion, because the service that requestCacheTable uses is only
     * created here; a second call rebuilds the service for the new mode.
     */
    public H5CacheManager init(boolean isDev) {
        this.isInDebugMode = isDev;
        service = new Networking(getUrl()).build(H5Service.class);
        return this;
    }

    public void setSite(String site) {
        // Writes a static field, so the value is global rather than tied to this manager.
        CacheTag.siteValue = site;
    }

    private H5CacheManager() {
        hashMap = new ArrayMap<>();
    }

    public static H5CacheManager getInstance() {
        return instance;
    }

    private String getUrl() {
        return isInDebugMode
                ? "http://10.9.47.106:8081/"
                : "https://h5cache.example";
    }

    /**
     * 检测版本
     */
    public void checkVersion(String appId, final CheckVersionListener listener) {
        CacheFile cacheFile = getCacheFile(appId);
        if (cacheFile != null) {
            long currentRequestTime = System.currentTimeMillis();
            // Throttle example: a table synced 300000 ms ago is compared against 600000 in release
            // mode, so success is reported at once without contacting the server; debug mode
            // allows only 90000 ms.
            long offsetTime = currentRequestTime - cacheFile.getSyncTime();
            if (cacheFile != null && offsetTime < (isInDebugMode ? REQUEST_INTERVAL_TIME_DEBUG : REQUEST_INTERVAL_TIME_RELEASE)) {
                Log.e(H5CacheManager.TAG, "执行回调成功");
                listener.onSuccess();
                return;
            }
        }
        //获取当前用户信息
        AuthUrlListener authUrlListener = WebProvider.getInstance().getAuthUrlListener();
        // Without an auth listener, the user code sent is null.
        requestCacheTable(appId, authUrlListener != null ? authUrlListener.getUserId() : null, listener);
    }

    public CacheFile getCacheFile(String appId) {
        CacheFile cacheFile;
        // Checks memory first; on a miss the JSON stored by DataManager is parsed and cached.
        // Empty or unparseable data returns null and caches nothing, so the next call reads
        // storage again.
        if (hashMap.containsKey(appId)) {
            cacheFile = hashMap.get(appId);
        } else {
            String data = DataManager.getInstance().getString(getAppKey(appId));
            if (!TextUtils.isEmpty(data)) {
                cacheFile = JsonUtil.fromJson(data, CacheFile.class);
                if (cacheFile != null) {
                    hashMap.put(appId, cacheFile);
                    return cacheFile;
                }
            }
            return null;
        }
        return cacheFile;
    }

    private void saveCacheFile(String appId, CacheFile file) {
        // Writes through to memory and persistent storage so both lookups agree.
        hashMap.put(appId, file);
        DataManager.getInstance().putObject(getAppKey(appId), file);
    }

    /**
     * 请求cacheTable表
     */
    private void requestCacheTable(final String appKey, String userCode, final CheckVersionListener listener) {
        // A missing table leads to a full fetch; an existing table sends its version so the server
        // can send a diff.
        final CacheFile localCache = getCacheFile(appKey);
        //本地没有缓存从服务器获取
        if (localCache == null) {
            H5Version versionBean = new H5Version();
            // An empty version asks the server for the app's whole table.
            versionBean.setVersion("");
            versionBean.setUserCode(userCode);
            versionBean.setAppKey(appKey);
            versionBean.setTag(new CacheTag());
            service.checkVersion(versionBean).enqueue(new Callback<HttpResult<CacheFile>>() {
                @Override
                public void onResponse(@NonNull Call<HttpResult<CacheFile>> call, @NonNull Response<HttpResult<CacheFile>> response) {
                    // HTTP errors are reported as a network failure.
                    if (!response.isSuccessful()) {
                        if (listener != null) {
                            listener.onFail(VERSION_CHECK_NET_FAIL);
                        }
                        return;
                    }
                    HttpResult<CacheFile> bean = response.body();
                    if (bean != null && bean.isStatus()) {
                        CacheFile respBean = bean.getResult();
                        // A table is saved only if it carries a non-empty version; the sync time
                        // stamped here is what the throttle in checkVersion measures against.
                        if (respBean != null && !TextUtils.isEmpty(respBean.getVersion())) {
                            respBean.setSyncTime(System.currentTimeMillis());
                            saveCacheFile(appKey, respBean);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(VERSION_CHECK_FAIL);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(VERSION_CHECK_FAIL);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<HttpResult<CacheFile>> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onFail(VERSION_CHECK_NET_FAIL);
                    }
                }
            });
        } else {
            H5Version versionBean = new H5Version();
            // Sends the local version so the server can answer with the file changes since then.
            versionBean.setVersion(localCache.getVersion());
            versionBean.setTag(new CacheTag());
            versionBean.setUserCode(userCode);
            versionBean.setAppKey(appKey);
            service.checkVersion(versionBean).enqueue(new Callback<HttpResult<CacheFile>>() {
                @Override
                public void onResponse(@NonNull Call<HttpResult<CacheFile>> call, @NonNull Response<HttpResult<CacheFile>> response) {
                    try {
                        ZMASLog.d("WebApp", "CheckVersionResult:" + GsonUtil.toJson(response.body()) + "NetWorkType:" + NetworkUtil.getNetworkState() + ",IP:" + NetworkUtil.getIPAddress());
                        HttpResult<CacheFile> bean = response.body();
                        // A missing or unsuccessful body still reports success and leaves the
                        // existing table in use; the same holds for a body with no result.
                        if (bean == null || !bean.isSuccess()) {
                            ZMASLog.d("WebApp", "CheckVersionResult:HttpResultError=>" + (bean != null ? GsonUtil.toJson(bean) : "null"));
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            return;
                        }
                        CacheFile respBean = bean.getResult();
                        if (respBean == null) {
                            ZMASLog.d("WebApp", "CheckVersionResult:ResultError=>" + GsonUtil.toJson(response.body()));
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            return;
                        }

                        if (respBean.isMustUpdate()) {
                            // A forced update deletes the app's cached folder. If a table is
                            // stored, it also drops that table from storage and memory and calls
                            // clear on localCache before the changes below are applied.
                            FileUtil.delete(FileUtil.getH5CacheFolder() + appKey);

                            if (DataManager.getInstance().isExisted(getAppKey(appKey))) {
                                DataManager.getInstance().remove(getAppKey(appKey));
                                hashMap.remove(appKey);
                                localCache.clear();
                            }
                        }
                        Log.e(TAG, "respBean >>>> " + JsonUtil.toJson(respBean));
                        // Changes apply only when the server version differs. Each server entry is
                        // checked for add, update and delete in that order: add appends it; update
                        // copies it onto every local entry with the same path and deletes that
                        // file so it is fetched again; delete removes matching entries and their
                        // files. Example: an entry for a.js flagged update replaces the local a.js
                        // record and removes its cached file.
                        if (!respBean.getVersion().equals(localCache.getVersion())) {
                            for (CacheFile.FileBean bean1 : respBean.getFiles()) {
                                if (bean1.isAdd()) {
                                    localCache.getFiles().add(bean1);
                                }
                                if (bean1.isUpdate()) {
                                    for (CacheFile.FileBean bean2 : localCache.getFiles()) {
                                        String cachePath = bean2.getPath();
                                        if (cachePath != null && cachePath.equals(bean1.getPath())) {
                                            bean2.copy(bean1);
                                            FileUtil.delete(H5Util.getFileDir(appKey, bean2.getPath()));
                                        }
                                    }
                                }
                                if (bean1.isDelete()) {
                                    Iterator<CacheFile.FileBean> iterator = localCache.getFiles().iterator();
                                    while (iterator.hasNext()) {
                                        String cachePath = iterator.next().getPath();
                                        if (cachePath != null && cachePath.equals(bean1.getPath())) {
                                            iterator.remove();
                                            FileUtil.delete(H5Util.getFileDir(appKey, bean1.getPath()));
                                        }
                                    }
                                }
                            }
                            // The merged table gets a fresh sync time and the server's version,
                            // and is then saved under the same key.
                            localCache.setFiles(localCache.getFiles());
                            localCache.setSyncTime(System.currentTimeMillis());
                            localCache.setVersion(respBean.getVersion());
                            saveCacheFile(appKey, localCache);
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "cacheRespException >>>>>" + e.toString());
                        if (listener != null) {
                            listener.onFail(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<HttpResult<CacheFile>> call, @NonNull Throwable t) {
                    // A transport failure here passes the exception text to onFail, whereas the
                    // first-fetch branch sends a fixed message.
                    Log.e(TAG, "cacheRespFail >>>> " + t.toString());
                    if (listener != null) {
                        listener.onFail(t.toString());
                    }
                }
            });
        }
    }


    /**
     * 在缓存表中查找对应路径
     */
    public CacheFile.FileBean findDownloadPath(String appKey, String compPath) {
        // Scans the app's table in order and returns the first entry whose path equals compPath;
        // returns null when the table, its file list or compPath is missing.
        CacheFile cache = getCacheFile(appKey);
        if (cache != null && cache.getFiles() != null && compPath != null) {
            for (CacheFile.FileBean bean : cache.getFiles()) {
                if (compPath.equals(bean.getPath())) {
                    return bean;
                }
            }
        }
        return null;
    }

    private String getAppKey(String appKey) {
        // Storage key per app: app key abc is stored under KEY_APP_abc.
        return "KEY_APP_" + appKey;
    }

    public String getAppVersion(String appKey) {
        // Returns null when no table is cached or stored for the app.
        CacheFile cacheFile = getCacheFile(appKey);
        if (cacheFile != null) {
            return cacheFile.getVersion();
        }
        return null;
    }


    /**
     * Callbacks for checkVersion; onSuccess also fires when the throttle or an unusable server
     * reply leaves the current table in use.
     */
    public interface CheckVersionListener {
        void onSuccess();

        void onFail(String message);
    }

}
