/*
 * Persists fence configs and per-center GPS configs as Gson JSON strings in one private
 * SharedPreferences file. GPS configs share one key holding a list, so every read deserialises the
 * whole list and every change rewrites it. init must run before any other method, since getPref
 * dereferences the stored Context.
 */
package com.brivitro.parklocation.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivitro.parklocation.entity.FenceConfig;
import com.brivitro.parklocation.entity.FenceEntity;
import com.brivitro.parklocation.entity.ParkGpsEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalStorageManager {

    private static final String SHARED_PREFERENCES_NAME_FACE_VALUE = "zto_park_location";
    private static final String KEY_PARK_GPS_CONFIG = "key_park_gps_config";
    private static final String KEY_FENCE = "key_fence";
    private static Context application;

    public static void init(Context app){
        application = app;
    }
    private static SharedPreferences getPref() {
        return application.getSharedPreferences(SHARED_PREFERENCES_NAME_FACE_VALUE, Context.MODE_PRIVATE);
    }

    public static void updateFenceConfigs(int version, List<FenceConfig> fenceConfigs) {
        FenceEntity fenceEntity = new FenceEntity();
        fenceEntity.setVersion(version);
        fenceEntity.setFenceConfigs(fenceConfigs);
        String json = new Gson().toJson(fenceEntity);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read already sees the new JSON.
        getPref().edit().remove(KEY_FENCE).putString(KEY_FENCE, json).apply();
    }

    public static FenceEntity getFenceConfigs() {
        String json = getPref().getString(KEY_FENCE, "");
        // Null means nothing stored yet; FenceManager treats that as needing a download.
        if (TextUtils.isEmpty(json)) return null;
        return new Gson().fromJson(json, FenceEntity.class);
    }


    private static List<ParkGpsEntity> getParkGpsConfig() {
        String json = getPref().getString(KEY_PARK_GPS_CONFIG, "");
        // Returns a mutable empty list so callers can add to it directly.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        // A TypeToken is needed because List<ParkGpsEntity> loses its element type at runtime.
        Type type = TypeToken.getParameterized(List.class, ParkGpsEntity.class).getType();
        return new Gson().fromJson(json, type);
    }

    public static ParkGpsEntity getParkGpsConfig(int centerId) {
        List<ParkGpsEntity> parkGpsConfig = getParkGpsConfig();
        for (ParkGpsEntity parkGpsEntity : parkGpsConfig) {
            // First entry with a matching center id, or null when none matches.
            if (parkGpsEntity.getCenterId() == centerId) return parkGpsEntity;
        }
        return null;
    }

    public static void updateParkGpsConfig(ParkGpsEntity parkGpsEntity) {
        // 先删除，后添加
        deleteParkGpsConfig(parkGpsEntity.getCenterId());
        // Example: with centers 1 and 2 stored, updating center 2 removes its old entry and
        // appends the new one, leaving 1 and the new 2; each step rereads and rewrites the list.
        addParkGpsConfig(parkGpsEntity);
    }

    private static void addParkGpsConfig(ParkGpsEntity parkGpsEntity) {
        List<ParkGpsEntity> parkGpsConfig = getParkGpsConfig();
        parkGpsConfig.add(parkGpsEntity);
        saveParkGpsConfig(parkGpsConfig);
    }

    public static void saveParkGpsConfig(List<ParkGpsEntity> parkGpsConfigs) {
        getPref().edit()
                .remove(KEY_PARK_GPS_CONFIG)
                .putString(KEY_PARK_GPS_CONFIG, new Gson().toJson(parkGpsConfigs))
                .apply();
    }

    public static void deleteParkGpsConfig(int centerId) {
        List<ParkGpsEntity> parkGpsConfig = getParkGpsConfig();
        // Nothing to remove, so the stored value is left untouched.
        if (parkGpsConfig == null || parkGpsConfig.isEmpty()) return;
        Iterator<ParkGpsEntity> iterator = parkGpsConfig.iterator();
        while (iterator.hasNext()) {
            ParkGpsEntity next = iterator.next();
            // Removes every entry with this id, not just the first.
            if (next.getCenterId() == centerId) {
                iterator.remove();
            }
        }
        saveParkGpsConfig(parkGpsConfig);
    }
}
