/*
 * Singleton store for push data kept in the private SharedPreferences file "zto_push". The
 * instance is built when the class initializes, so PushManager must already hold a context before
 * the first getInstance call. Missing keys read as "".
 */
package com.brivitro.framework.push.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitro.framework.push.PushManager;

public class DataManager {

    private static final DataManager share = new DataManager();

    private static final String SP_NAME = "zto_push";
    private final SharedPreferences db;

    private DataManager() {
        db = PushManager.getInstance().getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static DataManager getInstance() {
        return share;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        db.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return db.getString(key, "");
    }

    public void remove(String key) {
        db.edit().remove(key).apply();
    }
}
