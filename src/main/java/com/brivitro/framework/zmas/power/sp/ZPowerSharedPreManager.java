/*
 * Stores arbitrary objects as JSON strings in the private "ZMAS_POWER" preference file, reached
 * through a lazily created singleton. put serializes the value with GsonUtil and writes it
 * synchronously. get parses the stored string back into the requested class, but only when the key
 * exists; otherwise it returns the caller's default. remove and clear delete one key or every key.
 */
package com.brivitro.framework.zmas.power.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.router.util.GsonUtil;

public class ZPowerSharedPreManager {
    private final SharedPreferences mSp;
    private static ZPowerSharedPreManager mInstance;

    private ZPowerSharedPreManager() {
        mSp = ApplicationManager.getInstance().getApplication().getSharedPreferences("ZMAS_POWER", Context.MODE_PRIVATE);
    }

    public static ZPowerSharedPreManager getInstance() {
        if (mInstance == null) {
            synchronized (ZPowerSharedPreManager.class) {
                if (mInstance == null) {
                    mInstance = new ZPowerSharedPreManager();
                }
            }
        }
        return mInstance;
    }

    public void put(String key, Object value) {
        // commit blocks the calling thread until the write finishes, so a get made right after
        // this returns the new value.
        mSp.edit().putString(key, GsonUtil.toJson(value)).commit();
    }

    public <T> T get(String key, Class<T> claxx, T def) {
        // The contains check makes the default apply only to absent keys; a key that is present is
        // always parsed, whatever string it holds.
        if (mSp.contains(key)) {
            return GsonUtil.parse(mSp.getString(key, ""), claxx);
        }
        return def;
    }

    public void remove(String key) {
        mSp.edit().remove(key).commit();
    }

    public void clear() {
        mSp.edit().clear().commit();
    }
}
