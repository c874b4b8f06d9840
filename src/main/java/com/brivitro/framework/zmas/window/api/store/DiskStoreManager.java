/*
 * A process-wide singleton that caches values on disk. getInstance lazily creates the one instance
 * under double-checked locking on a volatile field, and init binds it to a Store named SP_NAME.
 * After that, set, get and remove work on that Store: each value is serialized to JSON text on
 * write and parsed back on read, so set("k", "a") stores the text "\"a\"" and get("k") returns a.
 */
package com.brivitro.framework.zmas.window.api.store;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.brivitro.framework.store.Store;

/**
 * 磁盘键值缓存：framework Store（SharedPreferences），值以 JSON 文本保存，取出时还原为 JSON 值
 * （字符串、数字、布尔、JSONObject、JSONArray 或 null）
 */
public class DiskStoreManager {

    private static final String SP_NAME = "SP_ZMAS_WINDOW_STORE";

    private volatile static DiskStoreManager mInstance;

    private Store mStore;

    private DiskStoreManager() {
    }

    public static DiskStoreManager getInstance() {
        if (mInstance == null) {
            synchronized (DiskStoreManager.class) {
                if (mInstance == null) {
                    mInstance = new DiskStoreManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        // This must run before set, get or remove, since mStore is assigned nowhere else.
        mStore = new Store(application, SP_NAME);
    }

    public void set(String key, Object value) {
        // An existing key is overwritten.
        mStore.putString(key, JSON.toJSONString(value));
    }

    public Object get(String key) {
        // Store answers "" for a missing key; a stored value is never empty JSON text
        String text = mStore.getString(key);
        return text.isEmpty() ? null : JSON.parse(text);
    }

    public void remove(String key) {
        mStore.remove(key);
    }
}
