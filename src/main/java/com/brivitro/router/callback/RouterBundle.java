/*
 * Carries named values of any type between router callers, backed by an ArrayMap.
 */
package com.brivitro.router.callback;

import android.util.ArrayMap;

import java.util.Set;

/**
 * 用于传递bundle 参数(为了实现自定义参数，此处使用bundle 还是 Map)
 */
public class RouterBundle {
    private final ArrayMap<String, Object> mData = new ArrayMap<>();

    public void putValue(String key, Object value) {
        mData.put(key, value);
    }

    /**
     * Returns the fallback when the key is absent or mapped to null; the cast is unchecked, so a
     * value of another type fails only where the caller uses it.
     */
    public <T> T getValue(String key, T obj) {
        Object tmp = mData.get(key);
        if (tmp == null) {
            return obj;
        }
        return (T) tmp;
    }

    public void remove(String key) {
        mData.remove(key);
    }

    public boolean containsKey(String key) {
        return mData.containsKey(key);
    }

    public Set<String> keySet() {
        return mData.keySet();
    }

    public int getSize() {
        return mData.size();
    }

    public void clear() {
        mData.clear();
    }
}
