/*
 * Keeps objects by string key in one HashMap shared through a lazily created singleton, so entries
 * last only as long as the process. set overwrites any earlier value for the same key, and get
 * returns null both for a missing key and for a stored null.
 */
package com.brivitro.framework.zmas.window.api.store;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存键值缓存
 */
public class MemoryStoreManager {
    private static MemoryStoreManager mInstance;

    private  final  Map<String,Object> mCacheMap  = new HashMap<>();

    private MemoryStoreManager(){}

    public static MemoryStoreManager getInstance(){
        if(mInstance == null){
            mInstance = new MemoryStoreManager();
        }
        return mInstance;
    }

    public void set(String key,Object value) {
        mCacheMap.put(key,value);
    }

    public Object get(String key) {
        return mCacheMap.get(key);
    }

    public void remove(String key) {
        mCacheMap.remove(key);
    }
}
