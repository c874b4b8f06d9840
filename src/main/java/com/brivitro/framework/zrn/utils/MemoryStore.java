/*
 * Holds one process-wide map from key to ReadableMap. Every method locks the same instance, so
 * puts, reads and removals from different threads never interleave.
 */
package com.brivitro.framework.zrn.utils;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * RN 页面间共享的内存存储，进程结束即清空
 */
public class MemoryStore {

    private static final MemoryStore instance = new MemoryStore();

    private final Map<String, ReadableMap> store = new HashMap<>();

    private MemoryStore() {
    }

    public static MemoryStore getInstance() {
        return instance;
    }

    /**
     * A repeated key replaces the earlier value, and the given map object itself is held.
     */
    public synchronized void put(String key, ReadableMap value) {
        store.put(key, value);
    }

    public synchronized ReadableMap get(String key) {
        return store.get(key);
    }

    public synchronized void clear(String key) {
        store.remove(key);
    }
}
