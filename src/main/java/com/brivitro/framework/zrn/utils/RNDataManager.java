/*
 * Lazily creates one process-wide wrapper around a Store named "LEGO_ZRN_STORE", built from
 * Util.getApplication() on the first getInstance call. putString, getString and remove pass
 * straight through to that Store.
 */
package com.brivitro.framework.zrn.utils;

import com.brivitro.framework.store.Store;
import com.brivitro.framework.tools.Util;

/**
 * RN 页面的持久存储
 */
public class RNDataManager {

    /**
     * volatile so that the double-checked getInstance only ever hands out a fully built instance.
     */
    private static volatile RNDataManager instance;

    private final Store store = new Store(Util.getApplication(), "LEGO_ZRN_STORE");

    private RNDataManager() {
    }

    public static RNDataManager getInstance() {
        if (instance == null) {
            synchronized (RNDataManager.class) {
                if (instance == null) {
                    instance = new RNDataManager();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public String getString(String key) {
        return store.getString(key);
    }

    public void remove(String key) {
        store.remove(key);
    }
}
