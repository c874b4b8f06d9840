/*
 * Gives JavaScript a key-value store, the ZRNStore module, backed by the RNDataManager singleton,
 * so stored values are shared beyond any one module instance. set serializes the map to a JSON
 * string under the key. get reads that string and turns it back into a map for the callback. clear
 * drops the key.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.RNDataManager;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

public class RNStore extends LegoRNJavaModule {

    public RNStore(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNStore";
    }

    @ReactMethod
    public void set(String key, ReadableMap data) {
        ZRNLog.d("RNStore, set key=" + key + " data=" + ReadableMapUtil.toJson(data));
        RNDataManager.getInstance().putString(key, ReadableMapUtil.toJson(data));
    }

    @ReactMethod
    public void get(String key, Callback callback) {
        ZRNLog.d("RNStore, get key=" + key);
        if (callback != null) {
            // The callback is invoked once per call with the map rebuilt from the stored string;
            // when no callback is passed, the lookup is skipped entirely.
            callback.invoke(ReadableMapUtil.toWritableMap(RNDataManager.getInstance().getString(key)));
        }
    }

    @ReactMethod
    public void clear(String key) {
        ZRNLog.d("RNStore, clear key=" + key);
        RNDataManager.getInstance().remove(key);
    }
}
