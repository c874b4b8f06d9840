/*
 * Registers the ZRNSVGView manager in a React Native package that contributes no native modules. A
 * new manager instance is created each time React Native asks this package for its view managers.
 */
package com.brivitro.framework.zrn.components.brick.svg;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brivitro.framework.zrn.components.brick.ZRNSVGView;

import java.util.Collections;
import java.util.List;

/**
 * Package for the SVG view: no native modules, one view manager ({@link ZRNSVGView}).
 */
public class SvgPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new ZRNSVGView());
    }
}
