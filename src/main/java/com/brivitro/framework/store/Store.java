/*
 * Offers the same typed get/put, JSON object and keyed list helpers as DataManager, but as a plain
 * object bound to one SharedPreferences file named by appId. The file is opened in the
 * constructor, so there is no uninitialized state and most methods use db without checks; the
 * context passed in must not be null. Items in stored lists are matched by the key of this class's
 * own IKeyValue interface.
 */
package com.brivitro.framework.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivitro.framework.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Store {


    private Context context;
    private SharedPreferences db;
    private String dbName;

    public Store(Context context, String appId) {
        this.context = context;
        this.dbName = appId;
        db = context.getSharedPreferences(appId, Context.MODE_PRIVATE);
    }


    /**
     * Returns this so puts can be chained; apply() writes in the background, whereas putObject,
     * putBoolean, remove and clear commit synchronously.
     */
    public Store putString(String key, String value) {
        db.edit().putString(key, value).apply();
        return this;
    }

    /**
     * A missing key gives an empty string.
     */
    public String getString(String key) {
        return db.getString(key, "");
    }

    public void putObject(String key, Object value) {
        db.edit().putString(key, JsonUtil.toJson(value)).commit();
    }

    public <T> T getObject(String key, Class<T> cls) {
        // A missing key returns null without calling JsonUtil.
        String string = db.getString(key, null);
        if (string != null) {
            return JsonUtil.fromJson(string, cls);
        }
        return null;
    }

    public void putList(String key, List list) {
        putObject(key,list);
    }

    /**
     * Elements must implement Store.IKeyValue, not the interface of the same name in DataManager;
     * the first match wins, null if none.
     */
    public <T> T getListObject(String listKey, String objKey, Class<T> cls) {
        List<T> list = getList(listKey, cls);
        for (int i = 0; i < list.size(); i++) {
            Object t = list.get(i);
            if (TextUtils.equals(((IKeyValue) t).getKeyValue(), objKey)) {
                return (T) t;
            }
        }
        return null;
    }

    public void putBoolean(String key, boolean value) {
        db.edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        if (db != null) {
            db.edit().putFloat(key, value).apply();
        }
    }
    public void putInt(String key, int value) {
        db.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        db.edit().putLong(key, value).apply();
    }

    /**
     * -1 for a missing key, which cannot be told apart from a stored -1.
     */
    public long getLong(String key) {
        return db.getLong(key, -1);
    }

    public boolean getBoolean(String key) {
        return db.getBoolean(key, false);
    }

    public boolean getBoolean(String key,boolean defVal) {
        return db.getBoolean(key, defVal);
    }

    public int getInt(String key) {
        if (db != null) {
            return db.getInt(key, 0);
        }
        return 0;
    }

    public void remove(String key) {
        db.edit().remove(key).commit();
    }

    public void clear() {
        db.edit().clear().commit();
    }

    public boolean isExisted(String key) {
        if (db.contains(key)) {
            return true;
        }
        return false;
    }


    interface IKeyValue {
        String getKeyValue();
    }

    /**
     * Replaces the first element whose key matches value's and saves, or appends and saves when
     * none matches; a null value is ignored.
     */
    public <T> void updateList(String key, T value) {
        if (value == null) {
            return;
        }
        List list = getList(key, value.getClass());
        if (list == null) {
            return;
        }
        boolean isUpdate = false;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(((IKeyValue) list.get(i)).getKeyValue(), ((IKeyValue) value).getKeyValue())) {
                isUpdate = true;
                list.set(i, value);
                putList(key, list);
                break;
            }
        }
        if (!isUpdate) {
            list.add(value);
            putList(key, list);
        }
    }

    /**
     * A missing key gives a new empty list; otherwise JsonUtil parses the stored string as a list
     * of cls.
     */
    public <T> List<T> getList(String key, Class<T> cls) {
        String str = db.getString(key, null);
        if (str != null) {
            List<T> list = JsonUtil.toList(cls, str);
            return list;
        }
        return new ArrayList<>();
    }

}
