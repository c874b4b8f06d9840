/*
 * Facade over ZMAS sub-app packages. Most public entry points first check ZMASManager.isEnable()
 * and, when it is off, return a default, return null or report a failure. Otherwise they delegate:
 * PackageNetHelper handles network queries, PackageVersionsManager handles locally stored AppInfo
 * and PackageFileLoadManager handles file downloads. The synchronous readers parse stored version
 * content as JSON. Apps of type "6" store a list of name/file Resource entries and other types
 * store a key/value map, with the version ext map as a fallback. Version queries send a tag map
 * built from device and user data plus an optional extra map, and one shared Subject holds the
 * observers.
 */
package com.brivitro.framework.zmas.zpackage;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.zpackage.download.PackageFileLoadManager;
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileCallback;
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileException;
import com.brivitro.framework.zmas.zpackage.net.PackageCallBack;
import com.brivitro.framework.zmas.zpackage.net.PackageNetHelper;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.framework.zmas.zpackage.net.bean.Resource;
import com.brivitro.framework.zmas.zpackage.observer.AppValueSubject;
import com.brivitro.framework.zmas.zpackage.observer.Observer;
import com.brivitro.framework.zmas.zpackage.observer.Subject;
import com.brivitro.framework.zmas.zpackage.sp.PackageVersionsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import static com.brivitro.framework.zmas.manager.ZMASManager.logger;

public class PackageManager {

    /**
     * Lazily created single instance; getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static PackageManager instance;

    public static PackageManager getInstance() {
        if (instance == null) {
            instance = new PackageManager();
        }
        return instance;
    }

    private PackageManager() {

    }

    /**
     * Single observer registry for this manager. addObserver and removeObserver change it, and
     * getSubject exposes it to other code.
     */
    private final Subject subject = new AppValueSubject();

    /**
     * 用作下发条件的标识
     */
    public Map<String, Object> getTagMap() {
        // A new map is built on each call, so callers may modify it. extraMap entries are added
        // last and override the four standard keys on collision; for example, an extra "site"
        // replaces the manager's site code.
        Map<String, Object> map = new HashMap<>();
        //操作系统版本
        map.put("osVersion", DeviceUtil.getSystemVersion());
        //工号
        map.put("userId", ZMASManager.getInstance().getUserId());
        //员工code
        map.put("userCode", ZMASManager.getInstance().getUserCode());
        //网点code
        map.put("site", ZMASManager.getInstance().getSiteCode());

        if (extraMap != null) {
            map.putAll(extraMap);
        }

        return map;
    }

    /**
     * Caller-supplied targeting tags merged into every getTagMap result; null means none. Only the
     * reference is stored, so later changes to the caller's map appear in later tag maps.
     */
    private Map<String, Object> extraMap;

    public void setExtraMap(Map<String, Object> extraMap) {
        logger.info("[ZMAS_Package]", "setExtraMap", extraMap);
        this.extraMap = extraMap;
    }

    public void init() {

    }

    /**
     * 功能说明：主动查询ZMAS应用和版本。
     */
    public void querySubApps() {
        if (!ZMASManager.getInstance().isEnable()) {
            return;
        }
        // No callback is passed here, so nothing is reported back to this caller.
        PackageNetHelper.getInstance().querySubApps();
    }

    /**
     * 功能说明：根据appKey查询ZMAS应用版本，appKey为ZMAS应用管理对应的唯一编码
     */
    public void queryPackageVersion(String appKey, PackageCallBack applicationCallBack) {
        if (!ZMASManager.getInstance().isEnable()) {
            // The callback is optional; with a null callback the disabled case is dropped
            // silently.
            if (applicationCallBack != null) {
                applicationCallBack.onFail("ZMAS is unavailable");
            }
            return;
        }
        // Sends the current tag map (device, user and extra tags) with the query as the targeting
        // conditions.
        PackageNetHelper.getInstance().queryPackageVersion(appKey, getInstance().getTagMap(), applicationCallBack);
    }

    /**
     * 该方法是同步方法，所以只建议做一些简单的事情，
     * 复杂操作请使用PackageManager.queryPackageVersion()的异步API
     * 功能说明：根据appKey获取ZMAS应用下发的配置值
     * params
     * appKey :应用标识
     * key :获取配置的key
     * return
     * 对应的配置值，未获取到时返回defaultValue
     */
    public <T> T getValue(String appKey, String key, T defaultValue) {
        if (!ZMASManager.getInstance().isEnable()) {
            logger.error("[ZMAS_Package]", "zmas is not enable", defaultValue);
            return defaultValue;
        }
        // Reads only the locally stored AppInfo, with no network call, so the value reflects the
        // last stored version.
        AppInfo appInfo = PackageVersionsManager.getInstance().queryAppVersionOfAppKey(appKey);

        // A missing type counts as failure here, unlike getAppContent, which only requires
        // version.
        if (appInfo == null || appInfo.type == null) {
            logger.error("[ZMAS_Package]", "应用信息获取失败", defaultValue);
            return defaultValue;
        }

        if (appInfo.version == null) {
            logger.error("[ZMAS_Package]", "应用版本信息获取失败", defaultValue);
            return defaultValue;
        }

        // Lookup order is content first, then ext, then defaultValue. Type "6" content is a JSON
        // list of Resource matched by name, and the match returns its file; for example, content
        // [{name:"logo",file:"a.png"}] with key "logo" yields "a.png". Other types hold a JSON
        // object that is looked up by key.
        if (!TextUtils.isEmpty(appInfo.version.content)) {
            if (TextUtils.equals(appInfo.type, "6")) {
                List<Resource> resources = GsonUtil.parseObject(appInfo.version.content, new TypeReference<List<Resource>>() {
                });
                if (resources != null && !resources.isEmpty()) {
                    for (Resource entry : resources) {
                        if (entry != null && TextUtils.equals(entry.name, key)) {
                            logger.info("[ZMAS_Package]", "资源下发获取成功", entry.file);
                            // The cast to T is unchecked, so the result keeps whatever runtime
                            // type the JSON parser produced, and a mismatch only surfaces as a
                            // ClassCastException where the caller uses it.
                            return (T) entry.file;
                        }
                    }
                }
            } else {
                Map<String, ?> config = GsonUtil.parseObject(appInfo.version.content, new TypeReference<Map<String, ?>>() {
                });
                // containsKey is used rather than a null check, so a key present with a null value
                // returns null instead of defaultValue.
                if (config != null && config.containsKey(key)) {
                    logger.info("[ZMAS_Package]", "配置下发获取成功", config.get(key));
                    return (T) config.get(key);
                }
            }
        }

        // Reached when content is empty or lacks the key; ext is a JSON object searched by key in
        // the same way.
        if (!TextUtils.isEmpty(appInfo.version.ext)) {
            Map<String, ?> ext = GsonUtil.parseObject(appInfo.version.ext, new TypeReference<Map<String, ?>>() {
            });
            if (ext != null && ext.containsKey(key)) {
                logger.info("[ZMAS_Package]", "Ext获取成功", ext.get(key));
                return (T) ext.get(key);
            }
        }

        logger.info("[ZMAS_Package]", "未获取到数据", defaultValue);
        return defaultValue;
    }

    /**
     * 该方法是同步方法，所以只建议做一些简单的事情，
     * 复杂操作请使用PackageManager.queryPackageVersion()的异步API
     * 功能说明：根据appKey获取ZMAS应用的详细信息
     */
    public Map<String, Object> getAppContent(String appKey) {
        if (!ZMASManager.getInstance().isEnable()) {
            logger.error("[ZMAS_Package]", "zmas is not enable");
            return null;
        }
        AppInfo appInfo = PackageVersionsManager.getInstance().queryAppVersionOfAppKey(appKey);
        // Unlike getValue, a null type is allowed here; it takes the map branch below because
        // TextUtils.equals(null, "6") is false.
        if (appInfo == null || appInfo.version == null) {
            logger.error("[ZMAS_Package]", "应用信息获取失败", appInfo);
            return null;
        }

        // When content is non-empty, its parsed map is returned even if it comes out empty, and
        // ext is not consulted; ext is used only when content is empty.
        if (!TextUtils.isEmpty(appInfo.version.content)) {
            Map<String, Object> content = new HashMap<>();
            if (TextUtils.equals(appInfo.type, "6")) {
                List<Resource> resources = GsonUtil.parseObject(appInfo.version.content, new TypeReference<List<Resource>>() {
                });
                if (resources != null && !resources.isEmpty()) {
                    for (Resource entry : resources) {
                        // Duplicate resource names keep the file of the last entry, since each put
                        // overwrites the previous one.
                        content.put(entry.name, entry.file);
                    }
                }
            } else {
                Map<String, Object> map = GsonUtil.parseObject(appInfo.version.content, new TypeReference<Map<String, Object>>() {
                });
                if (map != null) {
                    content.putAll(map);
                }
            }
            logger.info("[ZMAS_Package]", "应用信息获取成功", content);
            return content;
        }
        if (!TextUtils.isEmpty(appInfo.version.ext)) {
            Map<String, Object> ext = GsonUtil.parseObject(appInfo.version.ext, new TypeReference<Map<String, Object>>() {
            });
            logger.info("[ZMAS_Package]", "应用信息获取成功", ext);
            return ext;
        }
        logger.error("[ZMAS_Package]", "应用信息获取失败", "未获取到\"" + appKey + "\"的信息");
        return null;
    }

    /**
     * 功能说明：根据appKey更新ZMAS应用的本地信息
     */
    public void updateAppContent(String appKey, Map<String, Object> mapData) {
        if (!ZMASManager.getInstance().isEnable()) {
            logger.error("[ZMAS_Package]", "zmas is not enable");
            return;
        }
        AppInfo appInfo = PackageVersionsManager.getInstance().queryAppVersionOfAppKey(appKey);
        if (appInfo == null || appInfo.version == null) {
            logger.error("[ZMAS_Package]", "应用信息获取失败", appInfo);
            return;
        }
        logger.info("[ZMAS_Package]", "更新应用信息", mapData);
        // A field is rewritten only if it already holds data, so the app keeps its storage shape.
        // Type "6" content becomes a Resource list with each value stringified via "" + value, so
        // {logo: 3} gives file "3". Other types store the map as a JSON object, and a null mapData
        // clears content.
        if (!TextUtils.isEmpty(appInfo.version.content)) {
            if (mapData != null) {
                if (TextUtils.equals(appInfo.type, "6")) {
                    List<Resource> resources = new ArrayList<>();
                    for (String key : mapData.keySet()) {
                        Resource resource = new Resource();
                        resource.name = key;
                        resource.file = "" + mapData.get(key);
                        resources.add(resource);
                    }
                    appInfo.version.content = GsonUtil.toJson(resources);
                } else {
                    appInfo.version.content = GsonUtil.toJson(mapData);
                }
            } else {
                appInfo.version.content = null;
            }
        }
        // When non-empty, ext is replaced by the JSON of mapData, independently of what happened
        // to content.
        if (!TextUtils.isEmpty(appInfo.version.ext)) {
            appInfo.version.ext = GsonUtil.toJson(mapData);
        }

        // The AppInfo fields were already changed in memory above; this writes the modified object
        // back under the same appKey.
        PackageVersionsManager.getInstance().updateAppInfoOfAppKey(appKey, appInfo);
    }

    /**
     * 该方法是同步方法，所以只建议做一些简单的事情，
     * 复杂操作请使用PackageManager.queryPackageVersion()的异步API
     * 功能说明：根据appKey获取ZMAS应用的详细信息
     */
    public AppInfo getAppInfo(String appKey) {
        if (!ZMASManager.getInstance().isEnable()) {
            logger.error("[ZMAS_Package]", "zmas is not enable");
            return null;
        }
        // Returns null when no app is stored for appKey; the success log line is written either
        // way.
        AppInfo appInfo = PackageVersionsManager.getInstance().queryAppVersionOfAppKey(appKey);
        logger.info("[ZMAS_Package]", "获取成功", appInfo);
        return appInfo;
    }

    /**
     * 该方法是同步方法，所以只建议做一些简单的事情，
     * 复杂操作请使用PackageManager.queryPackageVersion()的异步API
     * 功能说明：根据appKey获取ZMAS应用的详细信息
     */
    @Deprecated
    public Map<String, Object> getAppVersion(String appKey) {
        logger.warning("[ZMAS_Package]", "不推荐使用该api，请参考调用ZMASPackage.getAppInfo()");
        if (!ZMASManager.getInstance().isEnable()) {
            logger.error("[ZMAS_Package]", "zmas is not enable");
            return null;
        }
        AppInfo appInfo = PackageVersionsManager.getInstance().queryAppVersionOfAppKey(appKey);
        if (appInfo == null) {
            logger.error("[ZMAS_Package]", "应用信息获取失败");
            return null;
        }
        // Converts AppInfo to a generic map by a JSON round-trip, so nested objects such as
        // version come back as nested maps.
        Map<String, Object> map = GsonUtil.parseObject(GsonUtil.toJson(appInfo), new TypeReference<Map<String, Object>>() {
        });
        logger.info("[ZMAS_Package]", "应用信息获取成功", map);
        return map;
    }

    /**
     * 该方法是同步方法，所以只建议做一些简单的事情，
     * 复杂操作请使用PackageManager.queryPackageVersion()的异步API
     * 功能说明：根据appKey同步查询ZMAS应用版本
     *
     * @return 查询请求的响应
     */
    public Response syncQueryPackageVersion(String appKey) throws IOException {
        // Runs the request on the calling thread and, unlike the other queries, makes no isEnable
        // check. Under OkHttp the caller is responsible for closing the returned Response.
        return PackageNetHelper.getInstance().syncQueryPackageVersion(appKey);
    }

    /**
     * 预加载文件
     *
     * @param url      文件地址
     * @param customId 缓存id
     * @param unzip    是否要解压
     * @param callBack 回调
     */
    public void loadFile(String url, String customId, boolean unzip, String md5, PackageLoadFileCallback callBack) {
        if (!ZMASManager.getInstance().isEnable()) {
            logger.info("[ZMAS_Package]", "zmas is not enable");
            if (callBack != null) {
                callBack.onError(new PackageLoadFileException());
            }
            return;
        }
        // A null or empty url is rejected before delegation with the same exception type as the
        // disabled case.
        if (TextUtils.isEmpty(url)) {
            logger.error("[ZMAS_Package]", "文件加载地址为空：" + url);
            if (callBack != null) {
                callBack.onError(new PackageLoadFileException());
            }
            return;
        }
        PackageFileLoadManager.getInstance().load(url, customId, unzip, md5, callBack);
    }

    /**
     * 预加载文件
     *
     * @param url      文件地址
     * @param customId 缓存id
     * @param unzip    是否要解压
     * @param callBack 回调
     */
    public void loadFile(String url, String customId, boolean unzip, PackageLoadFileCallback callBack) {
        loadFile(url, customId, unzip, "", callBack);
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Clears both the stored version records and the downloaded file cache, regardless of
        // whether ZMAS is enabled.
        PackageVersionsManager.getInstance().clear();
        PackageFileLoadManager.getInstance().clearCache();
    }

    public boolean isLoadFileExists(String url, String customId) {
        // Files are identified by the url and customId pair, matching the arguments given to
        // loadFile.
        return PackageFileLoadManager.getInstance().isLoadFileExists(url, customId);
    }

    public File getLoadFile(String url, String customId) {
        return PackageFileLoadManager.getInstance().getLoadFile(url, customId);
    }


    /**
     * 注册观察者
     *
     * @param observer
     */
    public <T> void addObserver(Observer<T> observer) {
        // Registration is skipped while ZMAS is disabled, and a null observer is ignored.
        if (!ZMASManager.getInstance().isEnable()) {
            return;
        }
        if (observer != null) {
            subject.add(observer);
        }
    }

    /**
     * 删除观察者
     *
     * @param observer
     */
    public <T> void removeObserver(Observer<T> observer) {
        // Removal is likewise skipped while ZMAS is disabled, so an observer registered earlier
        // stays in the subject until ZMAS is enabled again.
        if (!ZMASManager.getInstance().isEnable()) {
            return;
        }
        if (observer != null) {
            subject.remove(observer);
        }
    }

    public Subject getSubject() {
        return subject;
    }
}
