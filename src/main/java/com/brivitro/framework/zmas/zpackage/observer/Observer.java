/*
 * Base for a watcher of one stored value named by appKey and key. The constructor takes a snapshot
 * of the current value from PackageManager, and each onUpdate reads it again and calls onChange
 * only when it differs from the snapshot.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import android.text.TextUtils;

import com.brivitro.framework.zmas.zpackage.PackageManager;

/**
 * <br>
 * 直接使用onUpdate  paramStr  param2  不需要在onUpdate中重新拿值做判断是否改变
 */
public abstract class Observer<T> {

    private final String appKey;

    private final String key;

    private T value;

    private final T defaultValue;

    public Observer(String appKey, String key) {
        this(appKey, key, null);
    }

    public Observer(String appKey, String key, T defaultValue) {
        this.appKey = appKey;
        this.key = key;
        this.defaultValue = defaultValue;
        value = PackageManager.getInstance().getValue(appKey, key, defaultValue);
    }

    public void onUpdate() throws Exception {
        T new_value = PackageManager.getInstance().getValue(this.appKey, this.key, this.defaultValue);
        // 判断原始对象和新对象是否为null及是否相同
        if (this.value instanceof String && new_value instanceof String) {
            // 判断原始字符串和新字符串是否相同
            if (!TextUtils.equals((String) this.value, (String) new_value)) {
                onChange(this.value, new_value);
            }
        } else if (this.value != new_value) {
            onChange(this.value, new_value);
        }
        // Runs after onChange, so if onChange throws, the snapshot stays old and the next onUpdate
        // reports the same change again.
        this.value = new_value;
    }

    /**
     * 值改变
     *
     * @param oldValue 原始参数值
     * @param newValue 新参数值
     */
    public abstract void onChange(T oldValue, T newValue);
}
