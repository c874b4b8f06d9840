/*
 * Keeps ReadableMap values in the process-wide MemoryStore singleton under string keys, so JS can
 * set, read back and clear them. The same key overwrites, reads and clears one entry.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.MemoryStore;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

/**
 *Describe: Save data to the memory of the ZRN container. It is allowed to clear it manually.
 */
public class RNMemoryStore extends LegoRNJavaModule {

    public RNMemoryStore(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNMemoryStore";
    }

    @ReactMethod
    public void set(String key, ReadableMap value) {
        ZRNLog.d("RNMemoryStore, set key=" + key + " data=" + ReadableMapUtil.toJson(value));
        MemoryStore.getInstance().put(key, value);
    }

    @ReactMethod
    public void get(String key, Callback callback) {
        ZRNLog.d("RNMemoryStore, get key=" + key);
        // When the key has no entry, data is null and the callback receives null instead of a map.
        ReadableMap data = MemoryStore.getInstance().get(key);
        WritableMap result = null;
        if (data != null) {
            // The stored map is merged into a new WritableMap, so the callback gets a fresh copy
            // and not the stored object.
            result = Arguments.createMap();
            result.merge(data);
        }
        callback.invoke(result);
    }

    @ReactMethod
    public void clear(String key) {
        ZRNLog.d("RNMemoryStore, clear key=" + key);
        MemoryStore.getInstance().clear(key);
    }
}
