/*
 * Talks to the package version service with JSON POST requests, choosing the production or test
 * base address from ZMASManager.isRelease on every call. querySubApps posts the app key and tag
 * map, caches the returned versions in PackageVersionsManager, and hands preload-flagged packages
 * to PackageFileLoadManager.preLoad. It then notifies the PackageManager subject's observers.
 * queryPackageVersion and syncQueryPackageVersion ask about one appKey: the first through a
 * PackageCallBack, the second by blocking and returning the raw okhttp response. Every request
 * body comes from buildRequestContent.
 */
package com.brivitro.framework.zmas.zpackage.net;

import android.text.TextUtils;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.download.PackageFileLoadManager;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.framework.zmas.zpackage.net.bean.RNExtBean;
import com.brivitro.framework.zmas.zpackage.net.bean.WebExtBean;
import com.brivitro.framework.zmas.zpackage.sp.PackageVersionsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 网络请求帮助类
 */
public class PackageNetHelper {

    private static final String URL_FAT = "https://sdk-test.example";
    private static final String URL_PRO = "https://sdk.example";

    private static PackageNetHelper instance = null;

    private PackageNetHelper() {

    }

    /**
     * The helper keeps no per-call state, so the single instance only groups these requests.
     */
    public static PackageNetHelper getInstance() {
        if (instance == null) {
            instance = new PackageNetHelper();
        }
        return instance;
    }

    /**
     * 查询当前应用类型下最新的版本
     */
    public void querySubApps() {
        // Failures and non-success responses are only logged. Nothing is cached, preloaded or
        // notified in those cases.
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT) + "/versions/querySubApps")
                .content(GsonUtil.toJson(buildRequestContent(ZMASManager.getInstance().getAppKey(), PackageManager.getInstance().getTagMap())))
                .mediaType(MediaType.parse("application/json"))
                .execute(new Callback<Response<Map<String, List<AppInfo>>>>() {
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("[ZMAS_Package]", "versions/querySubApps", e);
                    }

                    @Override
                    public void onResponse(Response<Map<String, List<AppInfo>>> response) {
                        ZMASManager.logger.info("[ZMAS_Package]", "versions/querySubApps");
                        if (response.isSuccess()) {
                            // Caching must come before preLoadApp, because preLoadApp reads the
                            // app list back from PackageVersionsManager rather than from this
                            // response. Observers are notified last, after the cache is updated.
                            PackageVersionsManager.getInstance().cacheVersion(response.getResult());
                            preLoadApp();
                            PackageManager.getInstance().getSubject().notifyObserver();
                        }
                    }
                });
    }


    /**
     * 通过appKey、tag和当前version号获取最新的zip包信息
     */
    public void queryPackageVersion(final String appKey, Map<String, Object> tag, final PackageCallBack packageCallBack) {
        // The singleKey lambda builds the same key for every request about one appKey, from the
        // base address plus "/versions/" plus the appKey, and the synchronous query builds an
        // identical key.
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT) + "/versions/query")
                .mediaType(MediaType.parse("application/json"))
                .content(GsonUtil.toJson(buildRequestContent(appKey, tag)))
                .isSingle(true)
                .singleKey(request -> (ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT) + "/versions/" + appKey)
                .execute(new Callback<Response<Map<String, Object>>>() {
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("[ZMAS_Package]", "/versions/query", e);
                        // A null callback still lets the request run, but its outcome is only
                        // logged.
                        if (null != packageCallBack) {
                            packageCallBack.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Response<Map<String, Object>> response) {
                        ZMASManager.logger.debug("[ZMAS_Package]", "/versions/query");
                        if (null != packageCallBack) {
                            if (null != response && response.isSuccess()) {
                                packageCallBack.onResult(response.getResult());
                            } else {
                                // A null response reports a fixed message asking the user to retry
                                // later; otherwise the server's own message is passed on.
                                packageCallBack.onFail(null != response ? response.getMessage() : "网络请求异常，请稍后重试！");
                            }
                        }
                    }
                });
    }

    /**
     * 通过appKey、tag和当前version号同步获取最新的zip包信息
     */
    public okhttp3.Response syncQueryPackageVersion(final String appKey) throws IOException {
        // Blocks the calling thread and throws IOException on transport failure. Unlike the
        // asynchronous query, the tag map comes from PackageManager, and the caller receives the
        // unparsed okhttp response and is responsible for closing it.
        return ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT) + "/versions/query")
                .mediaType(MediaType.parse("application/json"))
                .content(GsonUtil.toJson(buildRequestContent(appKey, PackageManager.getInstance().getTagMap())))
                .isSingle(true)
                .singleKey(request -> (ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT) + "/versions/" + appKey)
                .execute();
    }

    /**
     * 预加载
     */
    private void preLoadApp() {
        //预加载rn
        final List<String> rnTypes = new ArrayList<>();
        rnTypes.add("4");
        rnTypes.add("21");
        // These results come from the cache written by querySubApps; type codes "4" and "21" are
        // grouped here for RN preloading.
        List<AppInfo> rnAppInfos = PackageVersionsManager.getInstance().queryAppVersionsOfType(rnTypes);
        if (rnAppInfos != null && !rnAppInfos.isEmpty()) {
            for (AppInfo info : rnAppInfos) {
                // A package is preloaded only if isPreLoad holds and a version exists. Its ext
                // JSON string is parsed into RNExtBean, and an entry without androidUrl is
                // skipped; the URL and AndroidMd5 go to preLoad.
                if (isPreLoad(info) && info.version != null) {
                    RNExtBean rnExtBean = GsonUtil.parseObject(info.version.ext, RNExtBean.class);
                    if (null != rnExtBean && !TextUtils.isEmpty(rnExtBean.androidUrl)) {
                        ZMASManager.logger.info("[ZMAS_Package]", "预加载RN应用：\"" + info.appKey + "\"", rnExtBean);
                        PackageFileLoadManager.getInstance().preLoad(rnExtBean.androidUrl, rnExtBean.AndroidMd5);
                    }
                }
            }
        }

        //预加载web
        final List<String> webTypes = new ArrayList<>();
        webTypes.add("8");
        webTypes.add("22");
        List<AppInfo> webAppInfos = PackageVersionsManager.getInstance().queryAppVersionsOfType(webTypes);
        if (webAppInfos != null && !webAppInfos.isEmpty()) {
            for (AppInfo info : webAppInfos) {
                // The web list uses the same filter. Here the ext string parses into WebExtBean,
                // and h5fileUrl and hash are passed on.
                if (isPreLoad(info) && info.version != null) {
                    WebExtBean webExtBean = GsonUtil.parseObject(info.version.ext, WebExtBean.class);
                    if (null != webExtBean && !TextUtils.isEmpty(webExtBean.h5fileUrl)) {
                        ZMASManager.logger.info("[ZMAS_Package]", "预加载H5应用：\"" + info.appKey + "\"", webExtBean);
                        PackageFileLoadManager.getInstance().preLoad(webExtBean.h5fileUrl, webExtBean.hash);
                    }
                }
            }
        }

    }

    /**
     * Only a Boolean value counts, so null content, a missing key, a null value or a string such
     * as "true" all give false.
     */
    private boolean isPreLoad(AppInfo appInfo) {
        if (appInfo.content != null && appInfo.content.containsKey("preLoad")) {
            Object preLoad = appInfo.content.get("preLoad");
            if (preLoad instanceof Boolean) {
                return (Boolean) preLoad;
            }
        }
        return false;
    }

    /**
     * The body holds at most four keys. appKey is always put, even when null. version and userCode
     * are left out when empty, and tag is left out when null, e.g. appKey "a" with no user code
     * and no tags gives only appKey and version.
     */
    private Map<String, Object> buildRequestContent(String appKey, Map<String, Object> tagMap) {
        Map<String, Object> content = new HashMap<>(4);
        content.put("appKey", appKey);
        String version = AppUtil.getVersion();
        if (!TextUtils.isEmpty(version)) {
            content.put("version", version);
        }
        String userCode = ZMASManager.getInstance().getUserCode();
        if (!TextUtils.isEmpty(userCode)) {
            content.put("userCode", userCode);
        }
        if (null != tagMap) {
            content.put("tag", tagMap);
        }
        return content;
    }

}
