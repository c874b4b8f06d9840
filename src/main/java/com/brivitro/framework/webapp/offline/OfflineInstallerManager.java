/*
 * Keeps the offline-app registry for the web layer: the host+path prefixes that mark a URL as
 * offline, a per-app record of bundled asset path and LoadLevel, and an interception failure
 * listener. isOffline, getAppKey and getCacheFile map a request URL to an app key and to a file
 * under a cache directory. downLoadOffline hands the fetch to OfflineDownloadManager on
 * WebWorkThread. queryAppInfo builds the app's download URL, version, name, icon and description
 * by trying, in turn, the ZMAS cached record, a bundled PRIORITY path, a synchronous remote query
 * and any bundled path. offlineHost starts null, so the URL methods return false or null until
 * registerOfflineHost or unRegisterOfflineHost sets it.
 */
package com.brivitro.framework.webapp.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.brivitro.framework.webapp.local.LoadLevel;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.thread.WebWorkThread;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.router.util.GsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public final class OfflineInstallerManager {

    private volatile static OfflineInstallerManager mInstance;

    /**
     * Default prefixes, active only after unRegisterOfflineHost; they are never applied
     * automatically.
     */
    private final String[] OFFLINE_HOST = {
            "mini-box.prod.example/miniapp/",
            "mini-box.test.example/miniapp/"
    };

    private boolean isDebug = false;

    private String[] offlineHost;

    /**
     * Keyed by app key. Each value holds DOWNLOAD_URL, the bundled asset path, and DOWNLOAD_LEVEL,
     * a LoadLevel, both written by putH5LocalUrl.
     */
    private final Map<String, Map<String, Object>> localDownLoadResoureMap = new HashMap<>();

    private static final String DOWNLOAD_URL = "DOWNLOAD_URL";

    private static final String DOWNLOAD_LEVEL = "DOWNLOAD_LEVEL";

    /**
     * Key inside content.internationalAppName whose value becomes APP_NAME.
     */
    private static final String H5_APP_NAME_KEY = "ZH_CN";

    /**
     * Key inside the JSON text stored in version.ext that holds the package download URL.
     */
    private static final String H5_APP_DOWNLOAD_KEY = "h5fileUrl";

    private static final String H5_APP_ICON_KEY = "icon";

    private static final String H5_APP_DESC_KEY = "desc";

    private OfflineInterceptFailListener offlineInterceptFailListener;


    /**
     * The public APP_* constants are the keys of the map returned by queryAppInfo.
     */
    public final static String APP_VERSION = "version";

    public final static String APP_ICON = "appIcon";

    public final static String APP_NAME = "appName";

    public final static String APP_DESC = "appDesc";

    public final static String APP_DOWNLOAD_URL = "download_url";

    private OfflineInstallerManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static OfflineInstallerManager getInstance() {
        if (mInstance == null) {
            synchronized (OfflineInstallerManager.class) {
                if (mInstance == null) {
                    mInstance = new OfflineInstallerManager();
                }
            }
        }
        return mInstance;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * Replaces the whole prefix array. Prefixes are matched against host+path with no scheme, so
     * each should look like host/dir/.
     */
    public void registerOfflineHost(String... offlineHost) {
        this.offlineHost = offlineHost;
    }

    public void unRegisterOfflineHost() {
        this.offlineHost = OFFLINE_HOST;
    }

    public boolean isOffline(String url) {
        if (TextUtils.isEmpty(url) || offlineHost == null || offlineHost.length == 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return false;
        }
        String offUrl = host + path;
        for (String val : offlineHost) {
            if (offUrl.startsWith(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first prefix contained in host+path is removed, and the first remaining path segment is
     * the key. For example, mini-box.prod.example/miniapp/demo/index.html leaves demo/index.html,
     * which gives demo. With no matching prefix the first segment is the host itself.
     */
    public String getAppKey(Uri uri) {
        String urlWithoutScheme = uri.getHost() + uri.getPath();
        if (offlineHost == null || offlineHost.length == 0) {
            return null;
        }
        for (String val : offlineHost) {
            if (urlWithoutScheme.contains(val)) {
                urlWithoutScheme = urlWithoutScheme.replace(val, "");
                break;
            }
        }
        uri = Uri.parse(urlWithoutScheme);
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        return segments == null || segments.isEmpty() ? null : segments.get(0);
    }

    public String getAppKey(String url) {
        return getAppKey(Uri.parse(url));
    }

    /**
     * Each prefix plus the app key is swapped for cacheDir, and the first resulting path that
     * exists wins. For example, prefix mini-box.prod.example/miniapp/, key demo and cacheDir
     * /data/x turn the URL into /data/x/index.html.
     */
    public File getCacheFile(Uri uri, String cacheDir) {
        if (offlineHost == null || offlineHost.length == 0) {
            return null;
        }
        String urlWithoutScheme = uri.getHost() + uri.getPath();
        String appKey = getAppKey(uri);
        for (String val : offlineHost) {
            String cachePath = urlWithoutScheme.replace(val + appKey, cacheDir);
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                return cacheFile;
            }
        }
        return null;
    }

    public void downLoadOffline(String appKey, String downLoadUrl, OfflineDownLoadListener callback) {
        // The argument order flips here: addDownloadTask takes url first, then appKey.
        WebWorkThread.getInstance().run(() -> OfflineDownloadManager.getInstance().addDownloadTask(downLoadUrl, appKey, callback));
    }

    /**
     * A second call for the same appKey replaces the earlier record. A PRIORITY level lets
     * addDownloadTask answer from bundled assets before any ZMAS copy exists.
     */
    public void putH5LocalUrl(String appKey, String downLoadUrl, LoadLevel loadLevel) {
        Map<String, Object> downloadParams = new HashMap<>(2);
        downloadParams.put(DOWNLOAD_URL, downLoadUrl);
        downloadParams.put(DOWNLOAD_LEVEL, loadLevel);
        localDownLoadResoureMap.put(appKey, downloadParams);
    }

    public void removeH5LocalUrl(String appKey) {
        localDownLoadResoureMap.remove(appKey);
    }

    public String getH5LocalUrl(String appKey) {
        Map<String, Object> downloadParams = localDownLoadResoureMap.get(appKey);
        // A stored null URL comes back as the text "null", which TextUtils.isEmpty does not treat
        // as empty.
        return downloadParams != null ? String.valueOf(downloadParams.get(DOWNLOAD_URL)) : null;
    }

    public boolean isPriorityLoad(String appKey) {
        Map<String, Object> downloadParams = localDownLoadResoureMap.get(appKey);
        if (downloadParams == null) {
            return false;
        }
        return downloadParams.get(DOWNLOAD_LEVEL) == LoadLevel.PRIORITY;
    }

    public boolean isOfflineLocalLoad(String appKey) {
        // An app needs both a record and a non-empty stored path to count as bundled.
        return localDownLoadResoureMap.containsKey(appKey) && !TextUtils.isEmpty(getH5LocalUrl(appKey));
    }

    public void registerOfflineInterceptFailListener(OfflineInterceptFailListener offlineInterceptFailListener) {
        this.offlineInterceptFailListener = offlineInterceptFailListener;
    }

    public void unRegisterOfflineInterceptFailListener() {
        this.offlineInterceptFailListener = null;
    }

    public OfflineInterceptFailListener getOfflineInterceptFailListener() {
        return offlineInterceptFailListener;
    }

    /**
     * Values from each source are merged into one map. Later steps run only while APP_DOWNLOAD_URL
     * is still empty, and keys present in the cache map may hold null.
     */
    @SuppressWarnings("all")
    public Map<String, String> queryAppInfo(String appKey) {
        Map<String, String> appInfo = new HashMap<>();
        Map<String, String> cacheAppInfo = getCacheLoadInfo(appKey);
        appInfo.putAll(cacheAppInfo);
        WebLog.d("缓存获取应用信息：" + appInfo.toString());
        ZMASLogger.i("webapp: 资源包获取缓存信息：" + GsonUtil.toJson(appInfo));

        // A PRIORITY app with no cached URL returns at once with its bundled path, so the remote
        // query is skipped and the other fields come only from the cache.
        if (TextUtils.isEmpty(appInfo.get(APP_DOWNLOAD_URL)) && getInstance().isPriorityLoad(appKey)) {
            String appUrl = getInstance().getH5LocalUrl(appKey);
            if (!TextUtils.isEmpty(appUrl)) {
                appInfo.put(APP_DOWNLOAD_URL, appUrl);
                WebLog.d("获取本地优先内置应用信息：" + appInfo.toString());
                return appInfo;
            }
        }

        if (TextUtils.isEmpty(appInfo.get(APP_DOWNLOAD_URL))) {
            Map<String, String> queryInfo = queryDownLoadInfo(appKey);
            // Remote values overwrite cached ones for the same keys, since putAll replaces
            // entries.
            appInfo.putAll(queryInfo);
            WebLog.d("在线获取应用信息：" + appInfo.toString());

            ZMASLogger.i("webapp: 资源包获取在线信息：" + GsonUtil.toJson(appInfo));
        }

        if (TextUtils.isEmpty(appInfo.get(APP_DOWNLOAD_URL))) {
            // The last fallback can store null when nothing is registered; addDownloadTask then
            // fails with DownloadUrl Not Null.
            appInfo.put(APP_DOWNLOAD_URL, getInstance().getH5LocalUrl(appKey));
            WebLog.d("获取本地内置应用信息：" + appInfo.toString());

            ZMASLogger.i("webapp: 资源包获取内置信息：" + GsonUtil.toJson(appInfo));
        }
        return appInfo;
    }

    @SuppressWarnings("all")
    private Map<String, String> getCacheLoadInfo(String appKey) {
        Map<String, String> appInfo = new HashMap<>();
        Map<String, Object> versionFromLocal = ZMASPackage.getAppVersion(appKey);
        if (versionFromLocal != null) {
            // Icon and description are stored even when absent, as null values.
            appInfo.put(APP_ICON, (String) versionFromLocal.get(H5_APP_ICON_KEY));
            appInfo.put(APP_DESC, (String) versionFromLocal.get(H5_APP_DESC_KEY));

            Map<String, Object> contentNews = (Map<String, Object>) versionFromLocal.get("content");
            if (contentNews != null) {
                Map<String, Object> internationalAppName = (Map<String, Object>) contentNews.get("internationalAppName");
                if (internationalAppName != null && internationalAppName.containsKey(H5_APP_NAME_KEY)) {
                    appInfo.put(APP_NAME, (String) internationalAppName.get(H5_APP_NAME_KEY));
                }
            }

            Map<String, Object> versionNew = (Map<String, Object>) versionFromLocal.get("version");
            if (versionNew != null) {
                String versionExt = (String) versionNew.get("ext");
                if (!TextUtils.isEmpty(versionExt)) {
                    // version.ext is JSON text nested inside the record, so it is parsed a second
                    // time to reach h5fileUrl.
                    Map<String, Object> versionExtMap = GsonUtil.parse(versionExt, Map.class);
                    if (versionExtMap != null
                            && versionExtMap.containsKey(H5_APP_DOWNLOAD_KEY)
                            && versionExtMap.get(H5_APP_DOWNLOAD_KEY) != null) {
                        appInfo.put(APP_DOWNLOAD_URL, (String) versionExtMap.get(H5_APP_DOWNLOAD_KEY));
                    }
                }
                if (versionNew.containsKey("code")) {
                    appInfo.put(APP_VERSION, (String) versionNew.get("code"));
                }
            }
        }
        return appInfo;
    }

    @SuppressWarnings("all")
    private Map<String, String> queryDownLoadInfo(String appKey) {
        Map<String, String> appInfo = new HashMap<>();
        try {
            Response response = ZMASPackage.syncQueryPackageVersion(appKey);
            if (response != null && response.isSuccessful()) {
                // The response body can be read only once, so it is parsed straight into a map
                // here.
                Map<String, Object> downLoadVersionResponseInfoFromRemote = GsonUtil.parse(response.body().string(), Map.class);
                // A missing status value fails while unboxing; the catch below then returns
                // whatever was filled so far.
                boolean status = (Boolean) downLoadVersionResponseInfoFromRemote.get("status");
                Map<String, Object> appInfoFromRemote = (Map<String, Object>) downLoadVersionResponseInfoFromRemote.get("result");
                if (status && appInfoFromRemote != null) {
                    Map<String, Object> versionNew = (Map<String, Object>) appInfoFromRemote.get("version");
                    if (versionNew != null) {
                        String versionExt = (String) versionNew.get("ext");
                        if (!TextUtils.isEmpty(versionExt)) {
                            Map<String, Object> versionExtMap = GsonUtil.parse(versionExt, Map.class);
                            if (versionExtMap != null
                                    && versionExtMap.containsKey(H5_APP_DOWNLOAD_KEY)
                                    && versionExtMap.get(H5_APP_DOWNLOAD_KEY) != null) {
                                appInfo.put(APP_DOWNLOAD_URL, (String) versionExtMap.get(H5_APP_DOWNLOAD_KEY));
                            }
                        }

                        if (versionNew.containsKey("code")) {
                            appInfo.put(APP_VERSION, (String) versionNew.get("code"));
                        }
                    }

                    Map<String, Object> contentNew = (Map<String, Object>) appInfoFromRemote.get("content");
                    if (contentNew != null) {
                        Map<String, Object> internationalAppName = (Map<String, Object>) contentNew.get("internationalAppName");
                        if (internationalAppName != null && internationalAppName.containsKey(H5_APP_NAME_KEY)) {
                            appInfo.put(APP_NAME, (String) internationalAppName.get(H5_APP_NAME_KEY));
                        }
                    }

                    // containsKey, not a null check, decides here, so an explicit null icon or
                    // desc is copied as null.
                    if (appInfoFromRemote.containsKey("icon")) {
                        appInfo.put(APP_ICON, (String) appInfoFromRemote.get("icon"));
                    }

                    if (appInfoFromRemote.containsKey("desc")) {
                        appInfo.put(APP_DESC, (String) appInfoFromRemote.get("desc"));
                    }

                }
            }
        } catch (Exception e) {
            WebLog.i("离线包下载异常：" + e.getMessage());
        }
        return appInfo;
    }

    @SuppressWarnings("all")
    private Map<String, String> getLocalInfo(String appKey) {
        Map<String, String> appInfo = new HashMap<>();
        appInfo.put(APP_DOWNLOAD_URL, getInstance().getH5LocalUrl(appKey));
        return appInfo;
    }

}
