package com.brivitro.framework.zmas.window.api.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 磁盘键值缓存：SharedPreferences，值以 JSON 文本保存，取出时还原为 JSON 值
 * （字符串、数字、布尔、JSONObject、JSONArray 或 null）
 */
public class DiskStoreManager {

    private static final String SP_NAME = "SP_ZMAS_WINDOW_STORE";

    private volatile static DiskStoreManager mInstance;

    private SharedPreferences mPreferences;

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
        mPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void set(String key, Object value) {
        // An existing key is overwritten.
        mPreferences.edit().putString(key, JSON.toJSONString(value)).apply();
    }

    public Object get(String key) {
        String text = mPreferences.getString(key, null);
        return text == null ? null : JSON.parse(text);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
