/*
 * Stores app settings in one SharedPreferences file named after the package, behind a process-wide
 * singleton. init(Context) opens the file; until then most getters return their defaults (empty
 * string, null, -1, false or 0) and most setters do nothing. Objects and lists are saved as JSON
 * strings through JsonUtil, and the list helpers find items by the key of the IKeyValue interface.
 * The deprecated methods use further files named dbName + "_" + appId, reached through the context
 * kept by init.
 */
package com.brivitro.framework.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivitro.framework.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DataManager {


    private SharedPreferences db;
    private String dbName;
    private Context context;

    private DataManager(){

    }

    @Deprecated
    private void init(Context context,String dbName) {
        // Only the first call takes effect; later calls, even with another context or name, keep
        // the first file.
        if (db == null){
            this.context = context;
            this.dbName = dbName;
            db = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        }
    }

    public void init(Context context){
        init(context,context.getPackageName());
    }

    private static DataManager instance = new DataManager();

    public static DataManager getInstance(){
        return instance;
    }

    /**
     * apply() writes to disk in the background, whereas putObject, putBoolean, remove and clear
     * use commit(), which writes before returning.
     */
    public DataManager putString(String key, String value) {
        if (db != null && db.edit() != null)
            db.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key) {
        if (db == null){
            return "";
        }
        return db.getString(key, "");
    }

    public void putObject(String key, Object value) {
        if (db != null && db.edit() != null)
            db.edit().putString(key, JsonUtil.toJson(value)).commit();
    }

    public <T> T getObject(String key, Class<T> cls) {
        if (db == null){
            return null;
        }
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
     * Every stored element must implement IKeyValue or the cast fails; the first element whose key
     * equals objKey is returned, null if none. Needs init to have run, since getList reads db
     * directly.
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
        if (db != null && db.edit() != null)
            db.edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        if (db != null && db.edit() != null)
            db.edit().putFloat(key, value).apply();
    }
    public void putInt(String key, int value) {
        if (db != null && db.edit() != null)
            db.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        if (db != null && db.edit() != null)
            db.edit().putLong(key, value).apply();
    }

    /**
     * -1 is returned both before init and for a missing key, so neither can be told apart from a
     * stored -1.
     */
    public long getLong(String key) {
        if (db == null){
            return -1;
        }
        return db.getLong(key, -1);
    }

    public boolean getBoolean(String key) {
        if (db == null){
            return false;
        }
        return db.getBoolean(key, false);
    }

    public boolean getBoolean(String key,boolean defVal) {
        if (db == null){
            return defVal;
        }
        return db.getBoolean(key, defVal);
    }

    public int getInt(String key) {
        if (db == null){
            return 0;
        }
        return db.getInt(key, 0);
    }

    public void remove(String key) {
        if (db != null && db.edit() != null)
            db.edit().remove(key).commit();
    }

    public void clear() {
        if (db != null && db.edit() != null)
            db.edit().clear().commit();
    }

    public boolean isExisted(String key) {
        return db != null && db.contains(key);
    }


    @Deprecated
    private SharedPreferences getSharedPreferencesByAppId(String appId) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(dbName + "_" + appId, Context.MODE_PRIVATE);
    }

    @Deprecated
    public String getString(String appId, String key) {
        if (getSharedPreferencesByAppId(appId) == null) {
            return "";
        }
        return getSharedPreferencesByAppId(appId).getString(key, "");
    }

    @Deprecated
    public boolean containsKey(String appId, String key) {
        if (getSharedPreferencesByAppId(appId) == null) {
            return false;
        }
        return getSharedPreferencesByAppId(appId).contains(key);
    }

    @Deprecated
    public void putString(String appId, String key, String value) {
        SharedPreferences sharedPreferencesByAppId = getSharedPreferencesByAppId(appId);
        if (sharedPreferencesByAppId != null && sharedPreferencesByAppId.edit() != null)
            sharedPreferencesByAppId.edit().putString(key, value).commit();
    }

    @Deprecated
    public void clear(String appId) {
        SharedPreferences sharedPreferencesByAppId = getSharedPreferencesByAppId(appId);
        if (sharedPreferencesByAppId != null && sharedPreferencesByAppId.edit() != null)
            sharedPreferencesByAppId.edit().clear().commit();
    }

    @Deprecated
    public void remove(String appId, String key) {
        SharedPreferences sharedPreferencesByAppId = getSharedPreferencesByAppId(appId);
        if (sharedPreferencesByAppId != null && sharedPreferencesByAppId.edit() != null)
            sharedPreferencesByAppId.edit().remove(key).commit();
    }

    @Deprecated
    public List<String> getAllStorage(String appId) {
        SharedPreferences sharedPreferencesByAppId = getSharedPreferencesByAppId(appId);
        if (sharedPreferencesByAppId == null) {
            return new ArrayList<>();
        }
        Set<String> keySet = sharedPreferencesByAppId.getAll().keySet();
        return new ArrayList<>(keySet);
    }

    interface IKeyValue {
        String getKeyValue();
    }

    /**
     * Loads the list using value's runtime class, replaces the first element with the same key and
     * saves, otherwise appends and saves. E.g. stored [a(k1), b(k2)] with new c(k2) becomes [a,
     * c]; with c(k3) it becomes [a, b, c]. TextUtils.equals treats two null keys as equal.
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
     * A missing key gives a new empty list that callers can add to; a stored value is parsed by
     * JsonUtil as a list of cls.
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
