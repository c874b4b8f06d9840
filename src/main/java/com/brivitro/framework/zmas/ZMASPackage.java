package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileCallback;
import com.brivitro.framework.zmas.zpackage.net.PackageCallBack;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.framework.zmas.zpackage.observer.Observer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * Static facade over the PackageManager singleton; the synchronized methods lock on
 * ZMASPackage.class.
 */
public class ZMASPackage {

    /**
     * Generic lookup; the default value is handed to PackageManager for when no value is found.
     */
    public static synchronized <T> T getValue(String appKey, String contentKey, T defaultValue) {
        return PackageManager.getInstance().getValue(appKey, contentKey, defaultValue);
    }

    /**
     * @param appKey appKey
     * @return AppJson
     */
    public static synchronized Map<String, Object> getAppContent(String appKey) {
        return PackageManager.getInstance().getAppContent(appKey);
    }

    /**
     * @param externalAppKey appKey
     * @param content         content
     */
    public static synchronized void updateAppContent(String externalAppKey, Map<String, Object> content) {
        PackageManager.getInstance().updateAppContent(externalAppKey, content);
    }

    /**
     * @param appKey 小程序key
     * @return AppInfo对象
     */
    public static synchronized AppInfo getAppInfo(String appKey) {
        return PackageManager.getInstance().getAppInfo(appKey);
    }

    /**
     * @deprecated 该方法已被 {@link ZMASPackage#getAppInfo(String)} 替代
     */
    @Deprecated
    public static Map<String, Object> getAppVersion(String appKey){
        return PackageManager.getInstance().getAppVersion(appKey);
    }

    /**
     * 查询App版本信息
     *
     * @param appKey   appKey
     * @param callBack 回调
     */
    public static void queryPackageVersion(String appKey, PackageCallBack callBack) {
        PackageManager.getInstance().queryPackageVersion(appKey, callBack);
    }

    /**
     * 以同步的方式查询App的版本
     *
     * @param appKey appKey
     * @return 返回查询结果
     */
    public static Response syncQueryPackageVersion(String appKey) throws IOException {
        return PackageManager.getInstance().syncQueryPackageVersion(appKey);
    }

    /**
     * 添加数据变更观察者
     *
     * @param <T>      数据类型
     * @param observer 观察者
     */
    public static <T> void addObserver(Observer<T> observer) {
        PackageManager.getInstance().addObserver(observer);
    }

    /**
     * 移除数据变更观察者
     *
     * @param <T>      数据类型
     * @param observer 观察者
     */
    public static <T> void removeObserver(Observer<T> observer) {
        PackageManager.getInstance().removeObserver(observer);
    }

    /**
     * 设置Map扩展参数
     *
     * @param params 扩展参数
     */
    public static void setExtraParams(Map<String, Object> params) {
        PackageManager.getInstance().setExtraMap(params);
    }

    /**
     * 更新应用市场的应用列表
     */
    public static void refresh() {
        PackageManager.getInstance().querySubApps();
    }

    /**
     * 获取当前 Module 下的文件
     *
     * @param url      文件地址
     * @param fileName 文件路径
     * @param callback 回调
     */
    public static void loadFile(String url, String fileName, PackageLoadFileCallback callback) {
        loadFile(url, fileName, "", callback);
    }

    /**
     * 获取当前 Module 下的文件
     *
     * @param url      文件地址
     * @param fileName 文件路径
     * @param md5      文件 md5
     * @param callback 回调
     */
    public static void loadFile(String url, String fileName, String md5, PackageLoadFileCallback callback) {
        PackageManager.getInstance().loadFile(url, fileName, true, md5, callback);
    }

    /**
     * 获取当前 Module 下的文件
     *
     * @param url        文件地址
     * @param fileName   文件路径
     * @param autoUnzip  是否解压该文件
     * @param callback   回调
     */
    public static void loadFile(String url, String fileName, boolean autoUnzip, PackageLoadFileCallback callback) {
        loadFile(url, fileName, autoUnzip, "", callback);
    }

    /**
     * 获取当前 Module 下的文件
     *
     * @param url        文件地址
     * @param fileName   文件路径
     * @param autoUnzip  是否解压该文件
     * @param md5        文件 md5
     * @param callback   回调
     */
    public static void loadFile(String url, String fileName, boolean autoUnzip, String md5, PackageLoadFileCallback callback) {
        PackageManager.getInstance().loadFile(url, fileName, autoUnzip, md5, callback);
    }

    /**
     * 判断文件是否存在
     *
     * @param url  文件地址
     * @param path 文件路径
     * @return true or false
     */
    public static boolean isLoadFileExists(String url, String path) {
        return PackageManager.getInstance().isLoadFileExists(url, path);
    }

    /**
     * 获取已加载的文件
     *
     * @param url  文件地址
     * @param path 文件路径
     */
    public static File getLoadFile(String url, String path) {
        return PackageManager.getInstance().getLoadFile(url, path);
    }

}
