/*
 * Holds the parameters shared by the storage calls and the rule that picks which per-app store a
 * call touches. storeId uses the request's own ssoAppId first and otherwise falls back to the page
 * address. Every storage handler passes the current page URL, so pages of different apps get
 * separate namespaces.
 */
package com.brivitro.framework.webapp.bridge.bean.request;

import android.net.Uri;
import android.text.TextUtils;

import com.brivitro.framework.webapp.offline.OfflineInstallerManager;
import com.brivitro.framework.webapp.util.H5Util;

/**
 * getStorage/setStorage/removeStorage/clearStorage/getStorageInfo 参数（与 zt 的 StorageInfoBean 同名字段）
 */
public class StorageInfo {

    /**
     * 各应用共用的存储
     */
    public static final String GLOBAL_APP_ID = "global_appid";

    // 索引
    private String key;

    // 索引值
    private String data;

    // 存储所属应用，为空时按当前页面区分
    private String ssoAppId;

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    /**
     * 存储按应用分开：ssoAppId > 内置应用 appId > 离线包 appKey > 页面域名，都没有时为共用存储
     */
    public static String storeId(StorageInfo info, String pageUrl) {
        if (info != null && !TextUtils.isEmpty(info.ssoAppId)) {
            return info.ssoAppId;
        }
        String id = null;
        // A null or empty page URL skips all URL-based lookups and falls through to the shared
        // store.
        if (!TextUtils.isEmpty(pageUrl)) {
            if (H5Util.isBuiltIn(pageUrl)) {
                id = H5Util.getAppId(pageUrl);
            } else if (OfflineInstallerManager.getInstance().isOffline(pageUrl)) {
                id = OfflineInstallerManager.getInstance().getAppKey(pageUrl);
            } else {
                id = Uri.parse(pageUrl).getHost();
            }
        }
        // This also catches a URL with no host: a relative path such as "a/b" parses to a null
        // host and maps to global_appid.
        return TextUtils.isEmpty(id) ? GLOBAL_APP_ID : id;
    }
}
