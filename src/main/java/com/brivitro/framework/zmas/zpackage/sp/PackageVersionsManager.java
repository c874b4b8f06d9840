/*
 * Persists AppInfo records as JSON strings in one MMKV store named "zmas_package", one entry per
 * appKey. cacheVersion first folds each versionMap into version.content and then writes the
 * record. The query methods scan every stored key, parse each record back with GsonUtil and filter
 * on its type field. All access goes through the lazily created singleton.
 */
package com.brivitro.framework.zmas.zpackage.sp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageVersionsManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PackageVersionsManager mInstance;
    private final MMKV mmkv;

    private PackageVersionsManager() {
        mmkv = MMKV.mmkvWithID("zmas_package");
    }

    public static PackageVersionsManager getInstance() {
        if (mInstance == null) {
            synchronized (PackageVersionsManager.class) {
                if (mInstance == null) {
                    mInstance = new PackageVersionsManager();
                }
            }
        }
        return mInstance;
    }

    public void put(String key, String value) {
        // Each accessor checks mmkv for null and, when it is null, does nothing or returns null.
        if (mmkv != null) {
            mmkv.putString(key, value).apply();
        }
    }

    public String get(String key) {
        if (mmkv != null) {
            return mmkv.getString(key, null);
        }
        return null;
    }

    public void remove(String key) {
        if (mmkv != null) {
            mmkv.remove(key);
        }
    }

    public void clear() {
        if (mmkv != null) {
            mmkv.clearAll();
        }
    }

    /**
     * Every AppInfo in every list is stored under its own appKey, so a later record with the same
     * appKey replaces an earlier one. Null or empty input writes nothing.
     */
    public void cacheVersion(
            Map<String, List<AppInfo>> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (String appCode : data.keySet()) {
            List<AppInfo> versionList = data.get(appCode);
            if (versionList == null || versionList.isEmpty()) {
                continue;
            }
            for (AppInfo info : versionList) {
                if(info == null){
                    continue;
                }
                String appKey = info.appKey;
                // Falls back to the nested version's appKey only when the record's own appKey is
                // null.
                if (appKey == null && info.version != null && info.version.appKey != null) {
                    appKey = info.version.appKey;
                }

                if (info.versionMap != null && !info.versionMap.isEmpty()) {
                    JSONObject newContent = new JSONObject();
                    for (AppInfo.Version version : info.versionMap.values()) {
                        String versionKey = version.versionKey;
                        String content = version.content;
                        // Example: an entry with versionKey "limit", contentType 1 and content
                        // "30" becomes "limit":30, while content "x" fails to parse and the catch
                        // stores "x" as text. Boolean.valueOf never throws, so type 3 turns
                        // anything but "true" (in any case) into false.
                        try {
                            if (version.contentType ==1) {
                                newContent.put(versionKey, Long.valueOf(content));
                            } else if (version.contentType==2) {
                                newContent.put(versionKey, content);
                            } else if (version.contentType ==3) {
                                newContent.put(versionKey, Boolean.valueOf(content));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            newContent.put(versionKey, content);
                        }
                    }
                    AppInfo.Version newVersion = info.version;
                    // When there is no existing version, a new one is created that carries only
                    // the resolved appKey, so the folded JSON still has a place to live.
                    if (newVersion == null) {
                        newVersion = new AppInfo.Version();
                        newVersion.appKey = appKey;
                        info.version = newVersion;
                    }
                    // Replaces whatever content the version had, while records without a
                    // versionMap keep their content as it is.
                    newVersion.content = newContent.toString();
                }
                updateAppInfoOfAppKey(appKey, info);
            }
        }
    }

    public List<AppInfo> queryAppVersionsOfType(String type) {
        if (TextUtils.isEmpty(type)) {
            return new ArrayList<>();
        }
        List<String> types = new ArrayList<>();
        types.add(type);
        return queryAppVersionsOfType(types);
    }

    public List<AppInfo> queryAppVersionsOfType(List<String> types) {
        List<AppInfo> result = new ArrayList<>();
        if (mmkv != null) {
            String[] keys = mmkv.allKeys();
            // Reads and parses every stored record on each call, so the cost grows with the number
            // of cached apps. Records with an empty type never match.
            if (keys != null && keys.length > 0) {
                for (String appCode : keys) {
                    AppInfo package_ = queryAppVersionOfAppKey(appCode);
                    if (package_ != null) {
                        if (!TextUtils.isEmpty(package_.type) && types.contains(package_.type)) {
                            result.add(package_);
                        }
                    }
                }
            }
        }
        return result;
    }

    public AppInfo queryAppVersionOfAppKey(String appKey) {
        return GsonUtil.parseObject(get(appKey), AppInfo.class);
    }

    public void updateAppInfoOfAppKey(String appKey, AppInfo appInfo) {
        put(appKey, GsonUtil.toJson(appInfo));
    }

}
