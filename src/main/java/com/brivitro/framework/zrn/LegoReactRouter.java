/*
 * Deprecated entry point for opening React Native bundles. The open overloads fill in null for the
 * props, initial properties, option or listener they omit, and all of them go through openInternal
 * into ZRN.INSTANCE.open. The file, asset and preload methods forward straight to ZRN. The nested
 * RouterListener only renames ZRNRouterListener.
 */
package com.brivitro.framework.zrn;

import android.os.Bundle;

import com.brivitro.framework.zrn.bean.OpenOption;
import com.brivitro.framework.zrn.interfaces.ZRNBundlePreloadListener;
import com.brivitro.framework.zrn.interfaces.ZRNRouterListener;

import java.util.Map;

@Deprecated
public class LegoReactRouter {

    private LegoReactRouter() {}

    private static final LegoReactRouter instance = new LegoReactRouter();

    public static LegoReactRouter getInstance() {
        return instance;
    }

    @Deprecated
    public static interface RouterListener extends ZRNRouterListener {
    }

    @Deprecated
    public void open(String packageName, String... componentName) {
        // Same as passing a null option and a null listener, with no initial properties or props.
        open(packageName, null, null, componentName);
    }

    /**
     * 分包加载，加载业务包的RN组件，通过“packageName”关联
     * @param packageName   加载的bundle包名称
     * @param componentName 组件名，可不传此参数
     */
    @Deprecated
    public void open(String packageName, OpenOption openOption, RouterListener listener, String... componentName) {
        // Sends null initial properties onward, and props stay null in openInternal.
        open(packageName, null, openOption, listener, componentName);
    }

    @Deprecated
    public void open(String packageName, Bundle initialProperties, OpenOption openOption, RouterListener listener, String... componentName) {
        // Props are always null on this path; only the Map overload supplies them.
        openInternal(packageName, null, initialProperties, openOption, listener, componentName);
    }

    /**
     * 分包加载，加载业务包的RN组件，通过“packageName”关联
     *
     * @param packageName   加载的bundle包名称
     * @param props 转递到业务包内部的属性
     */
    @Deprecated
    public void open(String packageName, Map<String, Object> props, Bundle initialProperties, OpenOption openOption, RouterListener listener) {
        // No component names are passed, so the varargs reach ZRN as an empty array.
        openInternal(packageName, props, initialProperties, openOption, listener);
    }

    /**
     * 分包加载，加载业务包的RN组件，通过“packageName”关联
     *
     * @param packageName   加载的bundle包名称
     * @param props 转递到业务包内部的属性
     * @param componentName 组件名，可不传此参数
     */
    private void openInternal(String packageName, Map<String, Object> props, Bundle initialProperties, OpenOption openOption,
                              RouterListener listener, String... componentName) {
        ZRN.INSTANCE.open(packageName, props, initialProperties, openOption, listener, componentName);
    }

    @Deprecated
    public void openFromFile(String packageName, String bundlePath, OpenOption openOption, RouterListener listener) {
        // ZRN's openFromFile takes the bundle path before the package name, the reverse of this
        // method's parameter order, and openFromAssets below swaps in the same way.
        ZRN.INSTANCE.openFromFile(bundlePath, packageName, openOption, listener);
    }

    @Deprecated
    public void openFromAssets(String packageName, String bundleAssetName, OpenOption openOption, RouterListener listener) {
        ZRN.INSTANCE.openFromAssets(bundleAssetName, packageName, openOption, listener);
    }

    @Deprecated
    public void prepareLoadBusinessBundle(String bundleName) {
        // Preloads with no listener and passes null to ZRN.
        prepareLoadBusinessBundle(bundleName, null);
    }

    /**
     * 预加载bundle
     */
    @Deprecated
    public void prepareLoadBusinessBundle(String bundleName, ZRNBundlePreloadListener listener) {
        ZRN.INSTANCE.prepareLoadBusinessBundle(bundleName, listener);
    }

}
