/*
 * Registers SQLitePlugin with React Native and contributes no views.
 */
package com.brivitro.framework.zrn.modules.sqlite;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Package for the "SQLite" native module ({@link SQLitePlugin}); no view managers.
 */
public class SQLitePluginPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Creates a new SQLitePlugin on every call, so each React context gets its own database
        // map and background thread.
        return Collections.<NativeModule>singletonList(new SQLitePlugin(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
