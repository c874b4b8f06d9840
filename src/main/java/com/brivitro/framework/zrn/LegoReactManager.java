/*
 * Deprecated fluent configuration facade: each setter writes one option onto ZRN.INSTANCE and
 * returns this so calls chain, and init hands the Application to ZRN. The class keeps no state of
 * its own. Several methods map older names onto ZRN's: the bundle cache count becomes the max
 * preload count, and the try-reload count becomes the max try-reload count. Getters read back
 * through ZRN, and the pixel title-bar height is derived from the dp value.
 */
package com.brivitro.framework.zrn;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.zrn.adapters.RNLoadingViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class LegoReactManager {

    private LegoReactManager() {}

    private static final LegoReactManager instance = new LegoReactManager();

    public static LegoReactManager getInstance() {
        return instance;
    }

    /**
     * 开启Debug模式
     */
    @Deprecated
    public LegoReactManager enableDebug(boolean devMode) {
        // Marked deprecated, yet it still forwards the flag to ZRN's debug setting.
        ZRN.INSTANCE.setOpenDebug(devMode);
        return this;
    }

    // 开启注解处理
    public LegoReactManager openAnnotationProcess() {
        // Always passes true, so this class can only turn annotation processing on, never off.
        ZRN.INSTANCE.setOpenAnnotationProcess(true);
        return this;
    }

    // 开启内部Log
    public LegoReactManager enableLog(boolean enableLog) {
        ZRN.INSTANCE.setOpenLog(enableLog);
        return this;
    }

    // 开启RN日志输出
    public LegoReactManager enableReactLog(boolean reactLog) {
        ZRN.INSTANCE.setOpenReactLog(reactLog);
        return this;
    }

    /**
     * 设置JS主模块名
     */
    public LegoReactManager setJSMainModuleName(String moduleName) {
        ZRN.INSTANCE.setJsMainModuleName(moduleName);
        return this;
    }

    /**
     * 配置公用bundle包名
     */
    public LegoReactManager setCommonBundleAssetName(String name) {
        ZRN.INSTANCE.setCommonBundleAssetName(name);
        return this;
    }

    /**
     * Add Native Modules
     */
    public LegoReactManager addNativeModules(List<Class<?>> nativeModules) {
        // A null list is ignored here, unlike addViewManagers and addReactPackage, which forward
        // whatever they receive.
        if (nativeModules != null) {
            ZRN.INSTANCE.addNativeModules(nativeModules);
        }
        return this;
    }

    public LegoReactManager addNativeModules(Class<?>... nativeModules) {
        // Arrays.asList wraps the varargs array in a fixed-size list view.
        addNativeModules(Arrays.asList(nativeModules));
        return this;
    }

    /**
     * Add View Managers
     */
    public LegoReactManager addViewManagers(List<Class<?>> viewManagers) {
        ZRN.INSTANCE.addViewManagers(viewManagers);
        return this;
    }

    public LegoReactManager addViewManagers(Class<?>... viewManagers) {
        addViewManagers(Arrays.asList(viewManagers));
        return this;
    }

    /**
     * Use Original React Package
     */
    public LegoReactManager addReactPackage(List<ReactPackage> packages) {
        ZRN.INSTANCE.addReactPackage(packages);
        return this;
    }

    /**
     * Wraps the single package in a new list so ZRN always receives the List form.
     */
    public LegoReactManager addReactPackage(ReactPackage reactPackages) {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(reactPackages);
        ZRN.INSTANCE.addReactPackage(packages);
        return this;
    }

    /**
     * 配置bundle加载缓存数量
     */
    public LegoReactManager setBundleCacheMaxCount(int max) {
        ZRN.INSTANCE.setMaxPreloadCount(max);
        return this;
    }

    /**
     * Ignores its flag and forwards nothing to ZRN, and only returns this so existing chains keep
     * compiling.
     */
    @Deprecated
    public LegoReactManager enableCacheReactHost(boolean enable) {
        return this;
    }

    public LegoReactManager cacheReactHostWithAppKey(String appKey) {
        // A single key is wrapped in a list, so both cache methods reach the same ZRN call.
        List<String> appKeys = new ArrayList<>();
        appKeys.add(appKey);
        ZRN.INSTANCE.cacheReactHostWithAppKey(appKeys);
        return this;
    }

    public LegoReactManager cacheReactHostWithAppKeys(List<String> appKeys) {
        ZRN.INSTANCE.cacheReactHostWithAppKey(appKeys);
        return this;
    }

    /**
     * Cache React Host Max Count
     */
    public LegoReactManager setMaxCacheReactHost(int maxCount) {
        ZRN.INSTANCE.setMaxCacheCount(maxCount);
        return this;
    }

    /**
     * Release Unused ReactHost.
     */
    public LegoReactManager enableAutoRelease(boolean auto) {
        ZRN.INSTANCE.setEnableAutoRelease(auto);
        return this;
    }

    /**
     * 配置自定义TitleBar高度（dp）
     */
    public LegoReactManager setTitleBarHeightDp(int value) {
        ZRN.INSTANCE.setTitleBarHeightDp(value);
        return this;
    }

    /**
     * 获取TitleBar高度（dp）
     */
    public int getTitleBarHeightDp() {
        return ZRN.INSTANCE.getTitleBarHeightDp();
    }

    /**
     * 获取TitleBar高度（px）
     */
    public int getTitleBarHeightPx() {
        // Converts through DisplayUtil.dp2px using the dp value ZRN holds at call time, so it
        // follows any later setTitleBarHeightDp.
        return DisplayUtil.dp2px(getTitleBarHeightDp());
    }

    /**
     * 配置关闭加载动画延迟加载时间
     */
    public LegoReactManager setHideLoadingDelayTime(long time) {
        // Passes the long through unchanged, and its unit is whatever ZRN applies.
        ZRN.INSTANCE.setHideLoadingDelayTime(time);
        return this;
    }

    /**
     * 配置重试加载最大次数
     */
    public LegoReactManager setTryReloadMaxCount(int maxCount) {
        ZRN.INSTANCE.setMaxTryReloadCount(maxCount);
        return this;
    }

    /**
     *  Custom Loading View Adapter
     */
    public LegoReactManager setLoadingViewAdapter(RNLoadingViewAdapter loadingViewAdapter) {
        ZRN.INSTANCE.setLoadingViewAdapter(loadingViewAdapter);
        return this;
    }

    /**
     * 初始化ZRN
     */
    public void init(Application app) {
        // Returns nothing, so it cannot be chained and ends a configuration sequence.
        ZRN.INSTANCE.init(app);
    }

    /**
     * 获取当前上下文
     */
    public ReactContext getCurrentReactContext() {
        return ZRN.INSTANCE.getCurrentReactContext();
    }

}
