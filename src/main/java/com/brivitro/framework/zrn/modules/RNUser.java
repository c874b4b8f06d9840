/*
 * Hands the current user's data to JavaScript through the ZRNUser module. get asks the manager
 * singleton for its user adapter and passes the map that adapter produces to the callback. With no
 * adapter registered, the callback still receives an empty map, so the JavaScript side gets an
 * object in both cases.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.brivitro.framework.original.core.ZOriginalManager;
import com.brivitro.framework.original.core.adapter.ZOriginalUserAdapter;
import com.brivitro.framework.zrn.ZRNLog;

/**
 * 用户信息
 */
public class RNUser extends LegoRNJavaModule {

    public RNUser(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNUser";
    }

    @ReactMethod
    public void get(Callback callback) {
        ZRNLog.d("RNUser, get");
        ZOriginalUserAdapter adapter = ZOriginalManager.getInstance().getUserAdapter();
        if (adapter != null) {
            // makeNativeMap copies the adapter's Java map into a bridge map that can cross to
            // JavaScript.
            WritableNativeMap writeMap = Arguments.makeNativeMap(adapter.onAdapter());
            if (callback != null) {
                callback.invoke(writeMap);
            }
        } else {
            WritableMap writeMap = Arguments.createMap();
            if (callback != null) {
                callback.invoke(writeMap);
            }
        }
    }

}
